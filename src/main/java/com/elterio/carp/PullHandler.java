package com.elterio.carp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the "vcPuller" thread. Message 9 is the periodic config pull: it records the time and
 * comes again after 8 hours.
 */
public class PullHandler extends Handler {
    static PullHandler instance;
    public final Context context;

    public PullHandler(Context context, Looper looper) {
        super(looper);
        this.context = context;
        // ensureStarted posts to the most recently created instance.
        instance = this;
    }

    /**
     * Pulls now if the puller runs.
     */
    public static void ensureStarted() {
        if (instance != null) {
            instance.sendEmptyMessage(9);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 9) {
            // Clears any pending pull, so an early pull from ensureStarted restarts the timer
            // instead of adding a second one.
            removeMessages(9);
            VideoSdkCore.recordLastVideoClient();
            // 8 * 3600 * 1000 = 28,800,000 ms.
            sendEmptyMessageDelayed(9, 28800000L);
        }
    }
}
