package com.galvotor.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Reports load timeouts of an {@link OnlineStatusSource}.
 */
public class OnlineStatusHandler extends Handler {

    public final OnlineStatusSource owner;

    public OnlineStatusHandler(OnlineStatusSource owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 3 marks a load timeout. It is reported only when the executor reference is
            // set.
            case 3:
                if (owner.listener != null) {
                            LoadOutcomeListener callback = owner.listener;
                    boolean byAuto = owner.loadPending;
                    callback.onSourceTimedOut("online", byAuto);
                }
                break;
        }
    }
}
