/*
 * Posted by AdListenerAdapter when an ad closes. When it runs, it looks up the controller's
 * callback and calls onDismissed if one is set.
 */
package com.galvotor.proguard;

import com.galvotor.PkxDataCallBack;

public class DismissRunnable implements Runnable {
    public final AdListenerAdapter listener;

    public DismissRunnable(AdListenerAdapter adListenerAdapter) {
        listener = adListenerAdapter;
    }

    @Override
    public void run() {
        final PkxDataCallBack callback = NativePullController.getCallback(listener.manager);
        if (callback != null) {
            callback.onDismissed();
        }
    }
}
