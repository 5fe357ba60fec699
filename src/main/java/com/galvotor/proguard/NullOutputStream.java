package com.galvotor.proguard;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A stub implementation of an OutputStream
 */

public final class NullOutputStream extends OutputStream {

    public NullOutputStream() {
    }


    /**
     * Every byte is dropped; the array write overloads route through here, so nothing is stored.
     */
    @Override
    public void write(int b) throws IOException {
    }
}
