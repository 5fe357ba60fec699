/*
 * Runs on the given looper and turns message 3 into a timeout report for the "online" source,
 * passing the owner's loadPending flag.
 */
package com.galvotor.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Reports load timeouts of an {@link OnlineAdLoader}.
 */
public class OnlineTimeoutHandler extends Handler {

    public final OnlineAdLoader owner;

    public OnlineTimeoutHandler(OnlineAdLoader owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // With no listener set, the timeout is dropped silently.
                if (owner.listener != null) {
                    owner.listener.onSourceTimedOut("online", owner.loadPending);
                }
                break;
        }
    }
}
