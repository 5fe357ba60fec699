package com.galvotor.proguard;

import com.galvotor.PkxNative;

public class LoadedNotifier implements Runnable {
    public final NativeCallbackAdapter loader;

    public LoadedNotifier(NativeCallbackAdapter tb) {
        loader = tb;
    }

    @Override
    public void run() {
        if (PkxNative.getListener(loader.pkxNative) != null) {
            PkxNative.getListener(loader.pkxNative).onLoaded(loader.pkxNative);
        }
    }
}
