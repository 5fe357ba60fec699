/*
 * Runs on the given looper and turns message 3, the pending-load retry, into an adx timeout for
 * the owner's listener; ContentAdLoadedListener removes that message on success, so it does not
 * fire after a load.
 */
package com.galvotor.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ReportingHandler extends Handler {
    public final NativeAdLoader owner;

    public ReportingHandler(NativeAdLoader owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 3 is the pending load retry
        if (msg.what == 3) {
            if (owner.listener != null) {
                owner.listener.onSourceTimedOut(
                        "adx",
                        owner.loadPending);
            }

        }
    }
}
