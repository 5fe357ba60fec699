/*
 * Runnable that reports a CarpError to the PkxNative listener reached through the adapter, and
 * does nothing when no listener is set.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;
import com.galvotor.PkxNative;

public class ErrorNotifier implements Runnable {
    public final NativeCallbackAdapter loader;
    public final CarpError error;

    public ErrorNotifier(NativeCallbackAdapter tb, CarpError e) {
        loader = tb;
        error = e;
    }

    @Override
    public void run() {
        if (PkxNative.getListener(loader.pkxNative) != null) {
            PkxNative.getListener(loader.pkxNative).onError(loader.pkxNative, error);
        }
    }
}
