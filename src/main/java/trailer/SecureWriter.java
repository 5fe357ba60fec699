/*
 * Produces an encrypted output stream. Each writer makes a fresh AES session key and wraps it with
 * an RSA cipher. It then writes a header holding a key digest and the wrapped key, and encrypts
 * everything after it with AES in CFB mode, gzip-compressing it first if asked. The three
 * constructors pick the destination (a caller stream, a file path or an in-memory ByteSink) and
 * hand it to initStreams, which builds the chain dataOut, optional buffer, optional gzip, cipher,
 * counting stream, sink. Callers write through either getLowLevelOutput or writeText, never both;
 * close shuts the layers outermost first and appends a trailer with the counting stream's CRC and
 * byte count.
 */
package trailer;

import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;

public final class SecureWriter {
	/**
	 * One RSA block with PKCS#1 padding wraps the whole AES session key.
	 */
	public static final String RSA_TRANSFORMATION="RSA/ECB/PKCS1Padding" ;
	/**
	 * CFB without padding gives ciphertext exactly as long as its input.
	 */
	public static final String AES_TRANSFORMATION="AES/CFB/NoPadding" ;
	public Cipher rsaCipher ;
	public Cipher aesCipher ;
	/**
	 * Set when setup fails or after close; getLowLevelOutput then returns null, writeText returns
	 * false, and flush and close do nothing.
	 */
	public boolean closed = false ;
	public OutputStream sink = null ;
	/**
	 * Wraps the raw sink; the header and the ciphertext both pass through it, so its count and CRC
	 * cover the whole output before the trailer.
	 */
	public CrcOutputStream countingStream = null ;
	public CipherOutputStream cipherStream = null ;
	public GZIPOutputStream gzipStream = null ;
	/**
	 * Top of the chain; payloadStream is set to the same object and dataOut wraps it.
	 */
	public OutputStream bodyStream = null ;
	public OutputStream headerStream = null ;
	public OutputStream payloadStream = null ;
	public DataOutputStream dataOut = null ;
	/**
	 * This flag and entryWritten are exclusive modes; setting one makes the other's entry point
	 * throw.
	 */
	public boolean lowLevelOutputUsed=false ;
	public boolean entryWritten=false ;
	
	/**
	 * Kind decides buffering: KIND_BUFFER writes without a BufferedOutputStream, the others add
	 * one.
	 */
	public static final int KIND_FILE=1 ;
        public static final int KIND_STREAM=2 ;
        public static final int KIND_BUFFER=3 ;
        
	/**
	 * Only the path constructor stores key bytes; the others leave both null.
	 */
	public final byte []privateKeyBytes ;
	public final byte []publicKeyBytes ;
        
	/**
	 * Compared against the counting stream's byte count in flush; it stays -1 until
	 * setProgressListener gets a positive threshold.
	 */
	public long progressStep=-1;
	public ProgressListener progressListener=null ;
	public final boolean compressed ;
	public final File file ;// only set when writing to a file
	/**
	 * Written into the header: SHA-1 of the public key for the key constructors, the caller's
	 * bytes unchanged for the buffer constructor.
	 */
	public byte []keyDigest ;
	public final int kind ;
	/**
	 * Both keys are required: the private key initialises the RSA cipher that wraps the session
	 * key, and the public key only adds its SHA-1 digest to the header. Key and cipher errors
	 * throw, while a failure inside initStreams is printed and leaves the writer closed.
	 */
	public SecureWriter(OutputStream sink,Key privateKey,Key publicKey,boolean compressed)
	{
		kind=KIND_STREAM ;
		if(privateKey==null){
			throw new RuntimeException("private key not specified!") ;
		}
		if(publicKey==null){
			throw new RuntimeException("public key not specified!") ;
		}
		privateKeyBytes=null ;
		publicKeyBytes=null ;
		this.compressed=compressed ;
		this.file = null ;
		Cipher rsa ;
		try{rsa = Cipher.getInstance(RSA_TRANSFORMATION); rsa.init(Cipher.ENCRYPT_MODE, privateKey);}
		catch(Exception e){
			throw new RuntimeException(e) ;
		}
		Cipher aes ;
		try{aes = Cipher.getInstance(AES_TRANSFORMATION);}
		catch(Exception e){
			throw new RuntimeException(e) ;
		}
		try{
			initStreams(rsa,aes,digest("SHA1", publicKey.getEncoded()),sink) ;
			this.closed= false ;
		}
		catch(Exception ioe){
			
			ioe.printStackTrace() ;
			this.closed= true ;
		}
	}
	
	
	/**
	 * The public key is required and the private key is optional. With a private key, that key
	 * wraps the session key and the public key only supplies the digest; without one, the public
	 * key does both. Key decoding errors throw, and stream setup errors delete the file and leave
	 * the writer closed.
	 */
	public SecureWriter(String path,byte []publicKey,byte []privateKey,boolean compressed)
	{
		kind=KIND_FILE ;
		if(publicKey==null){
			throw new RuntimeException("public key not specified!") ;
		}

		file = new File(path) ;
		this.compressed=compressed ;
		this.privateKeyBytes=privateKey ;
		
		// Removing any existing file first means a key decoding exception below also leaves
		// nothing at the path.
		if(file.exists()){
			file.delete() ;
		}
		PrivateKey pk_private=null ;
		if(this.privateKeyBytes!=null) {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(this.privateKeyBytes);
			KeyFactory keyFactory ;
			try{

				keyFactory = KeyFactory.getInstance("RSA");

				pk_private = keyFactory.generatePrivate(keySpec);
			}
			catch(Exception ioe){
				throw new RuntimeException("unable to decode pkcs8 key",ioe) ; 
			}
			
			
		}
		this.publicKeyBytes = publicKey ;
		X509EncodedKeySpec keySpec =null;
		PublicKey pk=null ;
		// Always true after the null check above, so pk is set unless generatePublic throws.
		if(this.publicKeyBytes!=null) {
			keySpec = new X509EncodedKeySpec(this.publicKeyBytes) ;
			try{
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				pk = keyFactory.generatePublic(keySpec);
			}
			catch(Exception ioe){
				throw new RuntimeException(ioe) ;
			}
		}

		if(this.privateKeyBytes==null){
			Cipher rsa;
			try{rsa = Cipher.getInstance(RSA_TRANSFORMATION); rsa.init(Cipher.ENCRYPT_MODE, pk);}
			catch(Exception e){
				
				throw new RuntimeException(e) ;
			}
			try{
				FileOutputStream fos = new FileOutputStream(file);
				Cipher aes = Cipher.getInstance(AES_TRANSFORMATION);

				// The digest covers the X.509 bytes as passed in.
				initStreams(rsa,aes,digest("SHA1", keySpec.getEncoded()),fos) ;
				this.closed= false ;
			}
			catch(Exception ioe){
				ioe.printStackTrace() ;
				file.delete() ;
				this.closed= true ;
			}
		}
		else{
			Cipher rsa;
			try{
				rsa = Cipher.getInstance(RSA_TRANSFORMATION);
				rsa.init(Cipher.ENCRYPT_MODE, pk_private);
			}
			catch(Exception e){
				throw new RuntimeException(e) ;
			}
			try{
				FileOutputStream fos = new FileOutputStream(file);
				Cipher aes = Cipher.getInstance(AES_TRANSFORMATION);
				initStreams(rsa,aes,digest("SHA1", pk.getEncoded()),fos) ;
				this.closed= false ;
			}
			catch(Exception ioe){
				ioe.printStackTrace() ;
				file.delete() ;
				this.closed= true ;
			}
		}
	}
	
    /**
     * The caller supplies both ciphers and the digest bytes. The RSA cipher must already be
     * initialised, since initStreams calls doFinal on it directly; otherwise setup fails and the
     * writer starts closed.
     */
    public SecureWriter(ByteSink sink,byte []publicKey,Cipher rsa,Cipher aes,boolean compressed)
	{
		kind=KIND_BUFFER ;
		privateKeyBytes=null ;
		publicKeyBytes=null ;
		this.compressed=compressed ;
		this.file = null ;
		try{
			initStreams(rsa,aes,publicKey,sink) ;
			this.closed= false ;
		}
		catch(Exception ioe){
			
			ioe.printStackTrace() ;
			this.closed= true ;
		}
	}
	
	/**
	 * Clamps the AES key size into 128..256: an unrestricted policy (Integer.MAX_VALUE) gives 256,
	 * and a 128-bit limit gives 128.
	 */
	private Key generateAesKey()throws Exception
	{	
		int max = Cipher.getMaxAllowedKeyLength("AES");		
		max = Math.min(256, max);
		//max stand for the max key size, means AES-128/192/256
		
		max = Math.max(128, max);
		KeyGenerator kgen;
		try{
    		kgen = KeyGenerator.getInstance("AES");
    		kgen.init(max);
    		return kgen.generateKey();
		}catch(Exception e){
                    throw e ;
		}
    }
	
	/**
	 * The order matters here. The header goes to the counting stream before the cipher stream
	 * exists, so it stays plaintext, and only bytes written after that line are encrypted.
	 */
	private void initStreams(Cipher rsa,Cipher aes,byte []publicKeyDigest,OutputStream output)throws Exception
	{
		// in-memory buffers are written unbuffered
		final boolean buffer = kind!=KIND_BUFFER ;
		rsaCipher=rsa ;
		keyDigest = publicKeyDigest ;

		// a fresh AES session key, wrapped with RSA for the header
		Key aesKey = generateAesKey();
        byte []encodedKey = aesKey.getEncoded() ;
        // Yields one modulus-sized block, for example 256 bytes for a 2048-bit RSA key wrapping a
        // 16- or 32-byte AES key.
        encodedKey = rsaCipher.doFinal(encodedKey);
		
		sink = output ;
		countingStream = new CrcOutputStream(sink) ;
		
		headerStream = countingStream ;
		
		HeaderCodec.writeHeader((CrcOutputStream)headerStream,keyDigest,encodedKey,compressed) ;
		
		// the header length includes its own 4-byte length field
		long headerLength = countingStream.getCount() + 4 ;
		// For example, a 300-byte header gives a count of 300 and writes 304.
		DataWriter.writeInt(headerStream, (int)headerLength) ;
		aesCipher = aes ; 
		byte [] skey = aesKey.getEncoded() ;
		IvParameterSpec ivSpec;
		// The IV is computed by HeaderCodec.deriveIv from the raw session key bytes.
		ivSpec = new IvParameterSpec(HeaderCodec.deriveIv(skey));
		aesCipher.init(Cipher.ENCRYPT_MODE, aesKey, ivSpec);
		cipherStream = new CipherOutputStream(countingStream,aesCipher);
		// Gzip sits above the cipher, so it compresses plaintext and the cipher encrypts the
		// compressed bytes.
		if(compressed){
			gzipStream = new GZIPOutputStream(cipherStream) ;
			if(buffer){
				bodyStream = new BufferedOutputStream(gzipStream) ;
			}
			else{
				bodyStream = gzipStream ;
			}
		}
		else{
			gzipStream = null ;
			if(buffer){
				bodyStream = new BufferedOutputStream(cipherStream) ;
			}
			else{
				bodyStream = cipherStream ;
			}
		}
		payloadStream  = bodyStream ;
		dataOut =new DataOutputStream(payloadStream) ;
	}
	
	/**
	 * Returns null once closed and throws if writeText was used; bytes written here go through the
	 * full compress/encrypt chain.
	 */
	public DataOutput getLowLevelOutput()
	{
		if(closed)
		{
		    return null ;
		}
		else if(entryWritten)
		{
		    throw new RuntimeException("could not mix writeEntry with getLowLevelOutput!") ;
		}
		lowLevelOutputUsed = true ;
		return dataOut ;
		
	}
	/**
	 * Returns false when closed or when the write throws; it throws at once if the low-level
	 * output was already taken.
	 */
	public boolean writeText(CharSequence cs){
		if(closed)
		{
		    return false ;
		}
		else if(this.lowLevelOutputUsed)
		{
			throw new RuntimeException("could not mix writeEntry with getLowLevelOutput!") ;
		}
		entryWritten = true ;
		try{
			DataWriter.writeString(dataOut, cs) ;
			return true ;
		}catch(Exception e){
			e.printStackTrace() ;
		}
		return false ;
	}
	
	
	/**
	 * Returns null when the algorithm is unavailable, which the constructors pass on as the header
	 * digest.
	 */
	public static byte [] digest(String alg,byte []in)
	{
		try{
			MessageDigest md = MessageDigest.getInstance(alg);
			md.reset();  
			md.update(in);  
			return md.digest() ;
		}
		catch(NoSuchAlgorithmException nsae){
			
			return null ;
		}
	}
	
	/**
	 * Null is ignored and every Throwable from close is swallowed.
	 */
	public static void closeQuietly(Closeable c)
	{
            if(c!=null){
                try{
                    c.close();
                }
                catch(Throwable t){}
            }
	}
	public static void flushQuietly(OutputStream c)
	{
            if(c!=null){
                try{
                    c.flush();
                }
                catch(Throwable t){}
            }
	}
    
    /**
     * Stamps in place by using the same path as both source and destination.
     */
    public static int stampFile(String path)
    {
    	return FileTrailer.stampCopy(path,path) ;
    }
    
    public static int stampCopy(String src,String dst)
    {
    	return FileTrailer.stampCopy(src,dst) ;
    }
       
    /**
     * Always compresses.
     */
    public static SecureWriter createFromPath(String path,String b64Public)
    {
    	return createFromBase64(path,b64Public,true) ;
    }
    
    
    /**
     * With a null private key, the public key wraps the session key.
     */
    public static SecureWriter createFromKeyBytes(String path,byte []publicKeyEncoded,boolean compress)
    {
    	return new SecureWriter(path,publicKeyEncoded,null, compress) ;
    }
    
    public static SecureWriter createFromBytes(String path,byte []publicKeyEncoded){
    	return createFromKeyBytes(path,publicKeyEncoded,true) ;
    }
    
    public static SecureWriter createFromBase64(String path,String b64Public,boolean compress)
    {
       // Flag 0 is Base64.DEFAULT.
       final byte [] pk_public = Base64.decode(b64Public,0) ;
		return new SecureWriter(path,pk_public,null,compress);
    }
    
    
    /**
     * Both keys are given, so the private key wraps the session key and the public key supplies
     * the digest.
     */
    public static SecureWriter fromEncodedKeys(String path,String b64Private,String b64Public)
    {
    	final byte [] pk_private = Base64.decode(b64Private,0) ;
    	final byte [] pk_public = Base64.decode(b64Public,0) ;
    	return new SecureWriter(path,pk_public,pk_private, true) ;
    }
    
    public File getFile()
    {
    	return file ;
    }
    
    /**
     * Changes nothing unless the threshold is positive and the listener non-null, yet still
     * returns the current listener.
     */
    public ProgressListener setProgressListener(long threshold,ProgressListener pl)
    {
		ProgressListener prev = this.progressListener ;
		if(threshold>0&&pl!=null){
			this.progressStep = threshold ;
			this.progressListener = pl ;
		}
		return prev ;
    }
    /**
     * Flushes from the top of the chain down, so buffered bytes reach the counting stream before
     * its count is read. The listener fires on every flush past the threshold, not once per step:
     * with step 1000, counts of 1500 and then 1600 report twice.
     */
    public void flush()
    {
    	if(this.closed)
    	{
		    return  ;
    	}
    	if(dataOut!=null){
	        flushQuietly(dataOut);
	        flushQuietly(bodyStream);
	        flushQuietly(gzipStream) ;
	        flushQuietly(cipherStream) ;
	        long len  = countingStream.getCount() ;
	        if(len>progressStep&&progressListener!=null){
                	progressListener.onProgress(len);
	        }
        }
    }
    
    /**
     * Closing the outer streams first lets gzip write its footer and the cipher stream finish
     * before the trailer is written. The trailer goes to the counting stream outside encryption,
     * using the CRC and count taken before it.
     */
    public void close()
    {
	if(this.closed)
	{
	    return   ;
	}
    flush() ;
    this.closed = true ;
    
    this.dataOut = null;
    closeQuietly(payloadStream) ;
    closeQuietly(bodyStream) ;
    closeQuietly(gzipStream) ;
    closeQuietly(cipherStream) ;
    try{
    	HeaderCodec.writeTrailer(headerStream,countingStream.getCrc(), countingStream.getCount());
	}catch(IOException ioe){
		ioe.printStackTrace() ;
	}
    countingStream.closeQuietly() ;
    aesCipher = null ;

    closeQuietly(countingStream);
    // The sink is closed last, after every layer above it.
    closeQuietly(sink);
    sink = null;
    countingStream = null;
    cipherStream = null;
    gzipStream = null;
    headerStream = null ;
    payloadStream = null ;
    }
    
    /**
     * True once either output mode has been used.
     */
    public boolean isInUse(){
    	return lowLevelOutputUsed||entryWritten ;
    }
    
    /**
     * An abandoned writer still gets closed and its trailer written; close does nothing if it
     * already ran.
     */
    @Override
    public void finalize() throws Throwable
    {
        try{
            close() ;
        }catch(Throwable t){
            t.printStackTrace() ;
        }
        super.finalize() ;
    }
    /**
     * An empty path or a null key returns false without any decryption; exceptions are printed and
     * give false.
     */
    public static boolean decryptWithKey(String src,String dest,Key key)
    {
        if(isEmpty(src)||isEmpty(dest)||key==null){
            return false ;
        }
        try{
    		
    		Decryptor decryptor = new Decryptor() ;
    		return decryptor.decrypt(src,dest,key) ;
    	}
    	catch(Exception e){
    		e.printStackTrace();
    		return false ;
    	}
    
    }
    
    /**
     * A Base64 or key decoding failure leaves a null key, which decryptWithKey turns into false.
     */
    public static boolean decryptWithPublicKey(String src,String dest,String b64Public)
    {
        Key publicKey ;
        try{
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(b64Public, 0)) ;

                KeyFactory keyFactory = KeyFactory.getInstance("RSA");

                publicKey = keyFactory.generatePublic(keySpec);
        }
        catch(Exception e){
                e.printStackTrace() ;
                publicKey = null ;
        }
        return decryptWithKey(src,dest,publicKey);
    }
    
    public static boolean decryptWithPrivateKey(String src, String dest, String b64Private)
    {
    	Key privateKey ;
    	try{
    		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(b64Private, 0)) ;

    		KeyFactory keyFactory = KeyFactory.getInstance("RSA");

    		privateKey = keyFactory.generatePrivate(keySpec);
    	}
    	catch(Exception e){
    		e.printStackTrace() ;
    		privateKey = null ;
    	}
    	return decryptWithKey(src,dest,privateKey);
    }
    
    
    /**
     * Consumes the header from the stream and returns null if it cannot be read.
     */
    public static byte [] readKeyDigest(InputStream in) 
    {
    	byte []digest = null ;
    	HeaderCodec.HeaderInfo header ;
    	try{
    		header = HeaderCodec.readHeader(in) ;
    	}
    	catch(Exception e){
    		header = null ;
    	}
    	return header!=null?header.publicKeyDigest:digest ;
    }
    
    public static boolean verifyFile(String fileName)
    {
    	return FileTrailer.verifyFile(fileName) ;
    }
    
    public static boolean isEmpty(CharSequence s)
    {
    	return s==null||s.length()<=0 ;
    }
    
	/**
	 * Declares Exception but catches everything, printing it and returning false.
	 */
	public static boolean decryptStream(InputStream in,long sz, OutputStream out,Key key) throws Exception
	{
	    
	    try{
	                  
	            final Decryptor decryptor = new Decryptor() ;
	            return decryptor.decrypt(in, sz,out, key) ; 
	    
	    }
	    catch(Exception e){
	            e.printStackTrace();
	    }
	    return false ;
	}
    
    /**
     * A key decoding failure leaves the key null; decryption exceptions are swallowed silently and
     * give false.
     */
    public static boolean decryptStreamWithKey(InputStream in,long sz, OutputStream out,String b64Public)
    {
        Key publicKey=null ;
    	try{
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(b64Public, 0)) ;

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            publicKey = keyFactory.generatePublic(keySpec);
        }
            catch(Exception e){
                    e.printStackTrace() ;
            }
    	try{
            final Decryptor decryptor = new Decryptor() ;
            return decryptor.decrypt(in,sz, out, publicKey) ; 
   }
        catch(Exception e){
        }
    	return  false ;
       
    }
    
    
    /**
     * Returns the number of bytes the ByteSink received, trailer included, because close runs
     * first. If setup failed, getLowLevelOutput returns null and the resulting exception is
     * wrapped like any other; the sink is released in every case.
     */
    public static int encryptBytes(final byte []in,final int in_offset,final int in_length,final byte []out,final int out_offset,final int out_length,byte []publicKeyBytes,Cipher rsaCipher,Cipher aesCipher,boolean compressed) throws Exception
    {
    	ByteSink sink = new ByteSink(out,out_offset,out_length) ;
        try{
    		SecureWriter writer = new SecureWriter(sink,publicKeyBytes,rsaCipher,aesCipher,compressed) ;
    		writer.getLowLevelOutput().write(in,in_offset,in_length) ;
                writer.close() ;
                return sink.written();
        }
        catch(Throwable t){
            t.printStackTrace() ;
            throw new Exception(t) ;
        }
        finally{
            sink.release(out) ;
        }
    }
    
	/**
	 * Here publicKeyBytes is a key digest compared with the one in the header. Returns -1 on a
	 * mismatch or failed decryption, otherwise the byte count written.
	 */
	public static int decryptBytes(final byte []in,final int in_offset,final int in_length,final byte []out,final int out_offset,final int out_length,byte []publicKeyBytes,Cipher rsaCipher,Cipher aesCipher,byte []keyEncrypted) throws Exception
	{
            ByteArrayInputStream inb = new ByteArrayInputStream(in,in_offset,in_length) ;
      	// ByteArrayInputStream ignores the mark limit, so reset returns to in_offset after the
      	// header read.
      	inb.mark(0);
      	byte []digest = readKeyDigest(inb) ;
      	inb.reset() ;
      	if(!Arrays.equals(publicKeyBytes,digest))
      	{
      		return -1 ;
      	}
        ByteSink sink = new ByteSink(out,out_offset,out_length) ;
        
        try{
                Decryptor decryptor = new Decryptor() ;
                if(decryptor.decrypt(inb,in_length,sink,rsaCipher,aesCipher,keyEncrypted)){
                    return sink.written() ;
                }
                else{
                    return -1 ;
                }
        }
        finally{
            sink.release(out) ;
        }
		
	}
	
	/**
	 * Returns null if the transformation is unavailable.
	 */
	public static Cipher createAesCipher()
	{
            Cipher c=null ;
            try{
                c=Cipher.getInstance(AES_TRANSFORMATION);
            }
            catch(Exception e){
                
            }
            return c ;
	}
	
	/**
	 * Returns null on any failure, including a null or unsuitable key.
	 */
	public static Cipher createRsaCipher(boolean encryptMode,Key pk)
	{
            Cipher c ;
		try{
			c=Cipher.getInstance(RSA_TRANSFORMATION); 
                        if(encryptMode){
                            c.init(Cipher.ENCRYPT_MODE, pk);
                        }
                        else{
                            c.init(Cipher.DECRYPT_MODE,pk);
                        }
		}
		catch(Exception e){
                   c=null ;
		}
                return c ;
	}
	
	/**
	 * Key decoding errors throw, but cipher init errors come back as null from createRsaCipher.
	 */
	public static Cipher loadCipher(final boolean encrypt,final boolean publicKey,String b64Encoded) 
	{
		Key pk=null ;
		final byte []kb = Base64.decode(b64Encoded,0) ;
		if(publicKey){
			try{
				X509EncodedKeySpec keySpec = new X509EncodedKeySpec(kb) ;
	    			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	    			pk = keyFactory.generatePublic(keySpec);
	    		}
	    		catch(Exception ioe){
	    			throw new RuntimeException(ioe) ;
	    			
	    		}
		}
		else{
			try{
				PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(kb);
				KeyFactory keyFactory;

				keyFactory = KeyFactory.getInstance("RSA");

				pk = keyFactory.generatePrivate(keySpec);
			}
			catch(Exception ioe){
				throw new RuntimeException("unable to decode pkcs8 key",ioe) ; 
			}
		}
		return createRsaCipher(encrypt,pk);
	}
	
	/**
	 * Returns 0 for bad arguments. For example, in.length 10 with offset 4 and length 8 needs 12
	 * bytes and fails. The digest must be 20 bytes, the SHA-1 size; the AES cipher is not checked.
	 */
	public static int validateAndEncrypt(final byte []in,final int in_offset,final int in_length,final byte []out,final int out_offset,final int out_length,final byte []publicKeyBytes,Cipher rsaCipher,Cipher aesCipher,boolean compressed)throws Exception
	{
            if(in==null||in.length<in_offset+in_length||in_offset<0||in_length<0){
                return 0 ;
            }
            else if(out==null||out.length<out_offset+out_length||out_offset<0||out_length<0){
                return 0 ;
            }
            else if(publicKeyBytes==null || publicKeyBytes.length!=20){//length of sha1
                return 0 ;
            }
            else if(rsaCipher==null||!rsaCipher.getAlgorithm().contains("RSA")){
                return 0 ;
            }
            else{
                return encryptBytes(in,in_offset,in_length,out,out_offset,out_length,publicKeyBytes,rsaCipher,aesCipher,compressed);        
            }
	}
	
	/**
	 * Applies the same argument checks as validateAndEncrypt, returning 0, before decrypting.
	 */
	public static int validateAndDecrypt(final byte []in,final int in_offset,final int in_length,final byte []out,final int out_offset,final int out_length,final byte []publicKeyBytes,final Cipher rsaCipher,final Cipher aesCipher,final byte []keyEncrypted) throws Exception
	{
            
            if(in==null||in.length<in_offset+in_length||in_offset<0||in_length<0){
                return 0 ;
            }
            else if(out==null||out.length<out_offset+out_length||out_offset<0||out_length<0){
                return 0 ;
            }
            else if(publicKeyBytes==null || publicKeyBytes.length!=20){//length of sha1
                return 0 ;
            }
            else if(rsaCipher==null||!rsaCipher.getAlgorithm().contains("RSA")){
                return 0 ;
            }
            else{
                return decryptBytes(in,in_offset,in_length,out,out_offset,out_length,publicKeyBytes,rsaCipher,aesCipher,keyEncrypted);
            }
	}
    
}
