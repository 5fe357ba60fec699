/*
 * Reads lines ending in LF or CR-LF from a stream through an 8192-byte buffer, with pos and end
 * bounding the unread bytes. readLine first scans the buffer. A line that crosses the buffer edge
 * is gathered in a LineBuffer over further fill() calls. readLine and close both lock on the input
 * stream, and close nulls buf, which later reads detect.
 */
package com.galvotor.proguard;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class LineReader implements Closeable {
    public final Charset charset;
    public byte[] buf;
    public int end;
    public final InputStream input;
    public int pos;

    public LineReader(InputStream in, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        } else if (charset.equals(CacheEncoding.CHARSET)) {
            this.input = in;
            this.charset = charset;
            this.buf = new byte[8192];
        } else {
            throw new IllegalArgumentException("Unsupported encoding");
        }
    }

    public static Charset getCharset(LineReader reader) {
        return reader.charset;
    }

    /**
     * Closing twice does nothing extra: the second call sees buf is null and skips the close.
     */
    public void close() throws IOException {
        synchronized (this.input) {
            if (this.buf != null) {
                this.buf = null;
                this.input.close();
            }
        }
    }

    /**
     * End of stream is signalled by EOFException, not by a return value. A last line without an LF
     * is therefore never returned, and the exception reaches the caller.
     */
    public final void fill() throws IOException {
        int result = this.input.read(this.buf, 0, this.buf.length);
        if (result == -1) {
            throw new EOFException();
        }
        this.pos = 0;
        this.end = result;
    }

    public String readLine() throws IOException {
        synchronized (this.input) {
            if (this.buf == null) {
                throw new IOException("LineReader is closed");
            }
            if (this.pos >= this.end) {
                fill();
            }
            for (int i = this.pos; i != this.end; i++) {
                if (this.buf[i] == (byte) 10) {
                    int length;
                    // A CR is stripped only when it lies inside this line. Example: with the
                    // buffer "ab\r\ncd" and pos 0, the LF is found at 3 and the CR at 2, so "ab"
                    // is returned and pos moves to 4.
                    if (i == this.pos || this.buf[i - 1] != (byte) 13) {
                        length = i;
                    } else {
                        length = i - 1;
                    }
                    String res = new String(this.buf, this.pos, length - this.pos, this.charset.name());
                    this.pos = i + 1;
                    return res;
                }
            }
            LineBuffer out = new LineBuffer(this, (this.end - this.pos) + 80);
            while (true) {
                out.write(this.buf, this.pos, this.end - this.pos);
                // Setting end to -1 before filling means that if fill throws, pos >= end holds.
                // The next call then refills instead of returning bytes already copied into out.
                this.end = -1;
                fill();
                int i = this.pos;
                while (i != this.end) {
                    if (this.buf[i] == (byte) 10) {
                        if (i != this.pos) {
                            out.write(this.buf, this.pos, i - this.pos);
                        }
                        this.pos = i + 1;
                        return out.toString();
                    }
                    i++;
                }
            }
        }
    }

}
