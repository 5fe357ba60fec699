/*
 * Writes big-endian ints and length-prefixed UTF-8 strings; HeaderReader.readHeaderLength reads
 * back an int written this way.
 */
package trailer;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class DataWriter {

	public static void writeInt(OutputStream out, int value) throws IOException {
		// The DataOutputStream is neither flushed nor closed: it passes the four bytes straight to
		// out, high byte first.
		new DataOutputStream(out).writeInt(value);
	}

	/**
	 * The UTF-8 bytes of the text after their count.
	 */
	public static void writeString(DataOutput out, CharSequence text) throws IOException {
		byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
		// The count is in bytes, not chars, so "é" is written as 2.
		out.writeInt(bytes.length);
		out.write(bytes);
	}
}
