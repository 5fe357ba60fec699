package trailer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The header and the 16-byte trailer of SecureWriter's file format. Header: int MAGIC, byte flags
 * (1 = gzip body), short + digest of the public key, short + RSA-wrapped AES key; SecureWriter then
 * writes the header length (HeaderReader). Trailer: see FileTrailer.
 */
public class HeaderCodec {
	public static final int MAGIC = 0x54524c52;
	public static final int TRAILER_MAGIC = 1635010897;

	public static class HeaderInfo {
		public byte[] publicKeyDigest;
		public byte[] encryptedKey;
		public boolean compressed;
	}

	public static void writeHeader(CrcOutputStream out, byte[] keyDigest, byte[] encryptedKey, boolean compressed) throws IOException {
		DataOutputStream data = new DataOutputStream(out);
		data.writeInt(MAGIC);
		data.writeByte(compressed ? 1 : 0);
		data.writeShort(keyDigest.length);
		data.write(keyDigest);
		data.writeShort(encryptedKey.length);
		data.write(encryptedKey);
		data.flush();
	}

	/**
	 * Reads exactly the header, nothing after it; throws when it is not one.
	 */
	public static HeaderInfo readHeader(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		if (data.readInt() != MAGIC) {
			throw new IOException("not a SecureWriter header");
		}
		HeaderInfo info = new HeaderInfo();
		info.compressed = data.readByte() == 1;
		info.publicKeyDigest = new byte[data.readUnsignedShort()];
		data.readFully(info.publicKeyDigest);
		info.encryptedKey = new byte[data.readUnsignedShort()];
		data.readFully(info.encryptedKey);
		return info;
	}

	/**
	 * The IV is not stored: it is the MD5 of the AES key.
	 */
	public static byte[] deriveIv(byte[] aesKey) {
		return SecureWriter.digest("MD5", aesKey);
	}

	/**
	 * crc and length are those of the bytes before the trailer; the stored length is the whole
	 * file's, trailer included.
	 */
	public static void writeTrailer(OutputStream out, long crc, long length) throws IOException {
		DataOutputStream data = new DataOutputStream(out);
		data.writeInt(TRAILER_MAGIC);
		data.writeInt((int) crc);
		data.writeInt((int) (length + 16));
		data.writeBytes("SSED");
		data.flush();
	}
}
