/*
 * Encrypts strings with RSA or AES and hashes bytes with SHA-1, returning each result as text
 * produced by Digests.toHex. The Cipher and KeyFactory objects are created on first use and cached
 * in static fields, so every later call for the same algorithm reuses one instance. The encrypt
 * methods are synchronized on the class, so one call's init and doFinal on a shared cipher cannot
 * interleave with another's. Failures become return values: null from the encrypt methods and an
 * empty string from sha1Hex.
 */
package trailer;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptionUtil {
	
	public static final String LOG_TAG = "stat.EncryptionUtil";	//$NON-NLS-1$
	
	/**
	 * Shared by encryptAes and encryptAesWithKey; each call re-inits it with its own key before
	 * doFinal.
	 */
	public static Cipher aesCipher = null;

	public static Cipher rsaCipher = null;

	public static KeyFactory rsaKeyFactory = null;
	

	public static Cipher getAesCipher() throws Exception {
		if (aesCipher == null) {
			aesCipher = Cipher.getInstance("AES");	//$NON-NLS-1$
		}
		return aesCipher;
	}

	public static Cipher getRsaCipher() throws Exception {
		if (rsaCipher == null) {
			rsaCipher = Cipher.getInstance("RSA");	//$NON-NLS-1$
		}
		return rsaCipher;
	}

	public static KeyFactory getRsaKeyFactory() throws Exception {
		if (rsaKeyFactory == null) {
			rsaKeyFactory = KeyFactory.getInstance("RSA");	//$NON-NLS-1$
		}
		return rsaKeyFactory;
	}

	/**
	 * 加密字符串(RSA算法)
	 * 
	 * @param content
	 *            待加密内容
	 * @param hexRsaKey
	 *            密钥
	 * @return 加密后的内容,失败时返回null
	 */
	public synchronized static String encryptRsa(String content, String hexRsaKey) {
		// Null, empty or whitespace-only content is returned unchanged, so a result equal to the
		// input does not mean encryption happened.
		if (content == null || content.trim().length() == 0) {
			return content;
		}
		try {
			// The key text's bytes pass through ByteUtil.decode to give the X.509-encoded public
			// key bytes.
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(
					ByteUtil
							.decode(hexRsaKey
									.getBytes()));
			KeyFactory keyFactory = getRsaKeyFactory();
			PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
			// cipher is not thread safe
			final Cipher cipher = getRsaCipher();
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			final byte[] bytes = cipher.doFinal(content.getBytes("utf-8"));	//$NON-NLS-1$
			return toHex(bytes);
		} catch (Exception e) {
			// Any failure, such as an unparsable key or content too long for one RSA block, yields
			// null.
			return null;
		}
	}

	/**
	 * 加密字符串(AES算法)
	 * 
	 * @param content
	 *            待加密内容
	 * @param hexAesKey
	 *            密钥
	 * @return 加密后的内容,失败时返回null
	 */
	public synchronized static String encryptAes(String content, String hexAesKey) {
		if (content == null || content.trim().length() == 0) {
			return content;
		}
		try {
			final byte[] key = ByteUtil.decode(hexAesKey.getBytes());
			final SecretKeySpec keySpec = new SecretKeySpec(key, "AES");	//$NON-NLS-1$
			// cipher is not thread safe
			final Cipher cipher = getAesCipher();
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			final byte[] bytes = cipher.doFinal(content.getBytes("utf-8"));	//$NON-NLS-1$
			return toHex(bytes);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 加密字符串(AES算法)
	 * 
	 * @param content
	 *            待加密内容
	 * @param aesKey
	 *            密钥
	 * @return 加密后的内容,失败时返回null
	 */
	public synchronized static String encryptAesWithKey(String content, byte[] aesKey) {
		if (content == null || content.trim().length() == 0) {
			return content;
		}
		try {
			// The raw bytes are used directly as the AES key, so their length must be one AES
			// accepts; otherwise init throws and null is returned.
			final SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");	//$NON-NLS-1$
			// cipher is not thread safe
			final Cipher cipher = getAesCipher();
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			final byte[] bytes = cipher.doFinal(content.getBytes("utf-8"));	//$NON-NLS-1$
			return toHex(bytes);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 将字节数组编码为字符串
	 * 
	 * @param bytes
	 *            字节数组
	 * @return 编码后的字符串
	 */
	public static String toHex(byte[] bytes) {
		return Digests.toHex(bytes);
	}

	/**
	 * 对字节数组进行SHA-1散列
	 * 
	 * @param bytes
	 *            字节数组
	 * @return 编码后的散列,失败时返回空字符串
	 */
	public synchronized static String sha1Hex(byte[] bytes) {
		try {
			final MessageDigest digest = MessageDigest.getInstance("SHA-1");	//$NON-NLS-1$
			digest.update(bytes);
			final byte[] sha1hash = digest.digest();
			return toHex(sha1hash);
		} catch (NoSuchAlgorithmException e) {
		} catch (NullPointerException e) {
		}
		return ""; //$NON-NLS-1$
	}
}
