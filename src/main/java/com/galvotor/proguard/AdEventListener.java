package com.galvotor.proguard;

/**
 * The per-ad listener a native loader puts on each ad it requests (AdmobEventHandler,
 * PendingAdCallback); AdmobNative passes its ad's events on to it.
 */
public interface AdEventListener {
    void onStart();

    void onFinish();

    void onClose();
}
