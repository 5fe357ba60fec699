/*
 * Runnable that tells the PkxNative listener reached through the adapter that loading finished;
 * with no listener set it does nothing.
 */
package com.galvotor.proguard;

import com.galvotor.PkxNative;

public class LoadedNotifier implements Runnable {
    public final NativeCallbackAdapter adapter;

    public LoadedNotifier(NativeCallbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (PkxNative.getListener(adapter.pkxNative) != null) {
            PkxNative.getListener(adapter.pkxNative).onLoaded(adapter.pkxNative);
        }
    }
}
