package com.galvotor.proguard;

import com.galvotor.PkxDataCallBack;

/**
 * Runs on the main thread and passes a loader's onAdLoaded (a click on its ad) to the controller's
 * callback as onClick. Does nothing when no callback is set.
 */
public class LoadedRunnable implements Runnable {
    public final AdListenerAdapter listener;

    public LoadedRunnable(AdListenerAdapter adListenerAdapter) {
        listener = adListenerAdapter;
    }

    @Override
    public void run() {
        // The callback is read when the task runs, not when it was posted, so one cleared in
        // between is skipped.
        final PkxDataCallBack callback = NativePullController.getCallback(listener.manager);
        if (callback != null) {
            callback.onClick();
        }
    }
}
