package trailer;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Wraps an input stream and records the number of bytes read and the CRC of
 * those bytes.
 */
public class CrcInputStream extends FilterInputStream {
    public final CRC32 crc = new CRC32();
    public int count = 0;

    public CrcInputStream(InputStream in) {
        super(in);
    }

    /**
     * Does nothing, so code holding the wrapper cannot close the file; callers must use
     * closeUnderlying().
     */
    @Override
    public void close() throws IOException {
        // 不关闭底层流，需调用 closeUnderlying()
    }

    public void closeUnderlying() {
        try {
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

    @Override
    public int read() throws IOException {
        int i = in.read();
        // End of stream (-1) leaves the CRC and count unchanged.
        if (i != -1) {
            crc.update(i);
            ++count;
        }
        return i;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int i = in.read(b, off, len);
        // End of stream (-1) or zero bytes leave the CRC and count unchanged.
        if (i > 0) {
            crc.update(b, off, i);
            count += i;
        }
        return i;
    }

    /**
     * Mark and reset are ignored so no byte is read and counted twice in the CRC.
     */
    @Override
    public synchronized void mark(int readLimit) {
        // 不支持
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public synchronized void reset() throws IOException {
        // 不支持
    }

    /**
     * Skipped bytes would bypass the CRC, so nothing is skipped and callers must read through.
     */
    @Override
    public long skip(long byteCount) throws IOException {
        // 不支持
        return 0;
    }
}
