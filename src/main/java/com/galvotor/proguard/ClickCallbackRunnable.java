/*
 * Runnable that NativeDataListener.onAdLoaded posts to the main thread; it calls onClick on the
 * owning controller's data callback, or does nothing if no callback is set.
 */
package com.galvotor.proguard;

import com.galvotor.PkxDataCallBack;

public class ClickCallbackRunnable implements Runnable {
    public final NativeDataListener owner;

    public ClickCallbackRunnable(NativeDataListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        PkxDataCallBack callback = PkxController.getCallback(owner.owner);
        if (callback != null) {
            callback.onClick();
        }
    }
}
