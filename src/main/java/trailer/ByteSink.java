package trailer;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes into length bytes of a caller's array from offset; writing past them fails.
 */
public class ByteSink extends OutputStream {
	public byte[] buffer;
	public final int offset;
	public final int length;
	public int count;

	public ByteSink(byte[] buffer, int offset, int length) {
		this.buffer = buffer;
		this.offset = offset;
		this.length = length;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] {(byte) b}, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (buffer == null || count + len > length) {
			throw new IOException("output buffer full");
		}
		System.arraycopy(b, off, buffer, offset + count, len);
		count += len;
	}

	public int written() {
		return count;
	}

	/**
	 * Lets go of the caller's array; later writes fail.
	 */
	public void release(byte[] b) {
		if (buffer == b) {
			buffer = null;
		}
	}
}
