package com.galvotor.proguard;

import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;

/**
 * Runs on the main thread and passes a failed load to the controller's callback. Does nothing when
 * no callback is set.
 */
public class FailedRunnable implements Runnable {
    public final AdListenerAdapter listener;
    public final CarpError error;

    public FailedRunnable(AdListenerAdapter adListenerAdapter, CarpError error) {
        listener = adListenerAdapter;
        this.error = error;
    }

    @Override
    public void run() {
        // The callback is read when run, not at construction, so a callback set or cleared in
        // between is what counts.
        final PkxDataCallBack callback = NativePullController.getCallback(listener.manager);
        if (callback != null) {
            callback.onError(error);
        }
    }
}
