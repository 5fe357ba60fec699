/*
 * Caps reads from the wrapped stream at limit bytes, counting them in position; once position
 * reaches limit both read methods return -1 without touching the wrapped stream.
 */
package trailer;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an input stream and limits the number of bytes which can be read from
 * it.
 */
public class LimitedInputStream extends FilterInputStream {
    public long limit = 0;
    public long position = 0;

    public LimitedInputStream(InputStream in, long limit) {
        super(in);
        this.limit = limit;
        this.position = 0;
    }

    @Override
    public int read() throws IOException {
        if (limit <= position) {
            return -1;
        }

        position += 1;
        return in.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (limit <= position) {
            return -1;
        }

        // Clamps the request to what is left: with limit 10, position 8 and len 100, at most 2
        // bytes are read.
        len = (int) Math.min(len, limit - position);

        int count = in.read(b, off, len);

        if (count > 0) {
            position += count;
        }

        return count;
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
