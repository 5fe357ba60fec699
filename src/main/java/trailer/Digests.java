/*
 * Hashes strings, byte arrays, files and installed-package signatures with MessageDigest and
 * returns lowercase hex text built by toHex. All digest work funnels into digest for in-memory
 * data or fileDigestAsync for files, and the algorithm name is passed through to
 * MessageDigest.getInstance. File hashing runs on ThreadUtil and reports progress and the final
 * hex, or null, through DigestCallback. Signature lookups share one cached PackageManager taken
 * from the first Context passed in.
 */
package trailer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digests
{

	public interface DigestCallback
	{
		public void onProgress(String path, long completed, long total);

		public void onComplete(String path, String digest);
	}

	/**
	 * Encodes with the platform default charset, so non-ASCII input may hash differently across
	 * devices; md5Utf8 pins UTF-8.
	 */
	public static String md5Str(String src)
	{
		return digest("MD5", src.getBytes());
	}

	public static String sha1Str(String src)
	{
		return digest("SHA1", src.getBytes());
	}

	public static String md5Utf8(String src)
	{
		try
		{
			return digest("MD5", src.getBytes("utf8"));
		}
		catch (UnsupportedEncodingException e)
		{
		}
		return digest("MD5", src.getBytes());
	}

	public static String sha1Utf8(String src)
	{
		try
		{
			return digest("SHA1", src.getBytes("utf8"));
		}
		catch (UnsupportedEncodingException e)
		{
		}
		return digest("SHA1", src.getBytes());
	}

	public static String md5Bytes(byte[] src)
	{
		return digest("MD5", src);
	}

	public static String sha1Bytes(byte[] src)
	{
		return digest("SHA1", src);
	}

	/**
	 * If the algorithm is unavailable, the fallback is the decimal identity hashCode of the array,
	 * not a hex digest.
	 */
	public static String digest(String algorithm, byte[] src)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			digest.reset();
			digest.update(src);
			byte[] hash = digest.digest();
			return toHex(hash);
		}
		catch (NoSuchAlgorithmException e)
		{
		}
		return String.valueOf(src.hashCode());
	}

	public static void md5Async(final String path, final DigestCallback callback)
	{
		fileDigestAsync("MD5", path, callback);
	}

	public static void sha1Async(final String path, final DigestCallback callback)
	{
		fileDigestAsync("SHA1", path, callback);
	}

	/**
	 * Feeds the int low byte first: 0x01020304 goes in as 04 03 02 01.
	 */
	public static void updateWithInt(MessageDigest digest, int value)
	{
		byte[] bytes = new byte[4];

		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = (byte) ((value >>> (i * 8)) & 0xFF);
		}

		digest.update(bytes);
	}

	public static void updateWithLong(MessageDigest digest, long value)
	{
		byte[] bytes = new byte[8];

		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = (byte) ((value >>> (i * 8)) & 0xFF);
		}

		digest.update(bytes);
	}

	/**
	 * A null callback means nothing runs; a missing or unreadable file reports null synchronously
	 * on the calling thread, otherwise all callbacks arrive on the worker thread.
	 */
	public static void fileDigestAsync(final String algorithm, final String path, final DigestCallback callback)
	{
		if (callback == null)
		{
			return;
		}
		final File file = new File(path);
		if (file.exists() == false || file.canRead() == false)
		{
			callback.onComplete(path, null);
			return;
		}
		ThreadUtil.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					MessageDigest digest = MessageDigest.getInstance(algorithm);
					digest.reset();
					FileInputStream inputStream = new FileInputStream(file);
					byte[] buffer = new byte[4096];
					int length = 0;
					// total is the available() estimate taken before any read, passed unchanged to
					// every onProgress.
					long total = inputStream.available();
					long completed = 0;
					do
					{
						length = inputStream.read(buffer);
						if (length > 0)
						{
							digest.update(buffer, 0, length);
							completed += length;
							callback.onProgress(path, completed, total);
						}
					}
					while (length > 0);
					inputStream.close();
					byte[] hash = digest.digest();
					callback.onComplete(path, toHex(hash));
				}
				catch (Exception e)
				{
					callback.onComplete(path, null);
				}
			}
		});
	}

	/**
	 * Emits two lowercase hex chars per byte, high nibble first; the masks undo sign extension, so
	 * byte 0xAF (-81) gives 0xA then 0xF, i.e. "af".
	 */
	public static String toHex(byte[] hash)
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < hash.length; i++)
		{
			int halfbyte = (hash[i] >>> 4) & 0x0F;
			int two_halfs = 0;
			do
			{
				if ((0 <= halfbyte) && (halfbyte <= 9))
				{
					buf.append((char) ('0' + halfbyte));
				}
				else if (0xf >= halfbyte && halfbyte >= 10)
				{
					buf.append(Integer.toHexString(halfbyte));
				}
				halfbyte = hash[i] & 0x0F;
			}
			while (two_halfs++ < 1);
		}
		return buf.toString();
	}

	/**
	 * Cached on first use; later calls ignore their context for lookup.
	 */
	public static PackageManager packageManager;

	public static String md5Signature(Context context, String packageName)
	{
		return signatureDigest(context, "MD5", packageName, 0);
	}

	public static String sha1Signature(Context context, String packageName)
	{
		return signatureDigest(context, "SHA1", packageName, 0);
	}

	/**
	 * Returns null for an unknown package, a bad signatureIndex or any other exception.
	 */
	public static String signatureDigest(Context context, String algorithm, String packageName, int signatureIndex)
	{
		if (packageManager == null)
		{
			packageManager = context.getPackageManager();
		}
		try
		{
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature signature = packageInfo.signatures[signatureIndex];
			return digest(algorithm, signature.toByteArray());
		}
		catch (Exception e)
		{
		}
		return null;
	}
}
