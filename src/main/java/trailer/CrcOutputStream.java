package trailer;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

/**
 * Wraps an output stream and records the number of bytes written and the CRC of
 * those bytes.
 */
public class CrcOutputStream extends FilterOutputStream {
    public final CRC32 crc = new CRC32();
    public int count = 0;

    public CrcOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * Flushes and closes the underlying stream; <code>close()</code> itself
     * does nothing.
     */
    public void closeQuietly() {
        try {
            super.flush();
            super.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getCrc() {
        return crc.getValue();
    }

    public long getCount() {
        return count;
    }

    /**
     * Passes the block on in one call instead of byte by byte, updating CRC and count only for
     * non-empty writes.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (len > 0) {
            crc.update(b, off, len);
            count += len;
            out.write(b, off, len);
        }
    }

    @Override
    public void write(int b) throws IOException {
        crc.update(b);
        ++count;
        out.write(b);
    }

    /**
     * Does nothing; only closeQuietly() flushes and closes the underlying stream.
     */
    @Override
    public void close() throws IOException {
        // 不关闭底层流，需调用 closeQuietly()
    }
}
