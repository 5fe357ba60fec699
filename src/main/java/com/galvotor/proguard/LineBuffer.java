/*
 * Collects a line that spans several LineReader reads and decodes it with the reader's charset.
 * toString drops one trailing carriage return (byte 13), so the bytes "ab\r" give "ab" even when
 * the CR and LF arrived in separate reads.
 */
package com.galvotor.proguard;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class LineBuffer extends ByteArrayOutputStream {
    public final LineReader reader;

    public LineBuffer(LineReader lineReader, int initialCapacity) {
        super(initialCapacity);
        this.reader = lineReader;
    }

    public String toString() {
        int length = (this.count <= 0 || this.buf[this.count + -1] != (byte) 13) ? this.count : this.count - 1;
        try {
            return new String(this.buf, 0, length, LineReader.getCharset(this.reader).name());
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
