package com.galvotor.proguard;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadHelper {
    public static HandlerThread workerThread;
    public static Handler backgroundHandler;
    public static Handler uiHandler;

    /**
     * Posts are dropped until ready is true, so both handlers must be set before ready is.
     */
    public static void postUi(Runnable r) {
        if (!ready) {
            return;
        }
        uiHandler.post(r);
    }

    public static void postBackground(Runnable r) {
        if (!ready) {
            return;
        }
        backgroundHandler.post(r);
    }

    public static boolean ready;
}
