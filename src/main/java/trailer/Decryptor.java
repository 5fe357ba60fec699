package trailer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads SecureWriter's format back: the header, the AES key unwrapped with the RSA key, and the
 * body up to the trailer, gunzipped when the header says so.
 */
public class Decryptor {

	/**
	 * A file that fails its trailer check is not decrypted.
	 */
	public boolean decrypt(String src, String dst, Key key) throws Exception {
		if (!FileTrailer.verifyFile(src)) {
			return false;
		}
		InputStream in = new BufferedInputStream(new FileInputStream(src));
		OutputStream out = new BufferedOutputStream(new FileOutputStream(dst));
		try {
			return decrypt(in, new File(src).length(), out, key);
		} finally {
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
		}
	}

	public boolean decrypt(InputStream in, long size, OutputStream out, Key key) throws Exception {
		return decrypt(in, size, out, SecureWriter.createRsaCipher(false, key), SecureWriter.createAesCipher(), null);
	}

	/**
	 * size counts the whole input, trailer included. The wrapped key is the header's; keyEncrypted
	 * is not needed for it.
	 */
	public boolean decrypt(InputStream in, long size, OutputStream out, Cipher rsa, Cipher aes, byte[] keyEncrypted) throws Exception {
		CrcInputStream counted = new CrcInputStream(in);
		HeaderCodec.HeaderInfo header = HeaderCodec.readHeader(counted);
		int headerLength = HeaderReader.readHeaderLength(counted);
		if (headerLength != counted.getCount()) {
			return false;
		}
		byte[] key = rsa.doFinal(header.encryptedKey);
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(HeaderCodec.deriveIv(key)));
		InputStream body = new CipherInputStream(new LimitedInputStream(counted, size - headerLength - 16), aes);
		if (header.compressed) {
			body = new GZIPInputStream(body);
		}
		FileTrailer.copyStream(body, out);
		return true;
	}
}
