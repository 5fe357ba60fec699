/*
 * Static posting helper. start creates a background handler on a new worker thread and a
 * main-thread handler. After that, postUi and postBackground forward runnables to them; before it,
 * they drop runnables silently.
 */
package com.galvotor.proguard;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadHelper {
    public static HandlerThread workerThread;
    public static Handler backgroundHandler;
    public static Handler uiHandler;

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

    /**
     * Sets both handlers, the background one on a new worker thread (ending the last one), then ready.
     */
    public static synchronized void start() {
        if (workerThread != null) {
            // quitSafely on the old worker still delivers messages that are already due, but drops
            // delayed ones.
            workerThread.quitSafely();
        }
        workerThread = new HandlerThread("ipl-worker");
        workerThread.start();
        backgroundHandler = new Handler(workerThread.getLooper());
        uiHandler = new Handler(Looper.getMainLooper());
        // ready is set only after both handlers have been assigned.
        ready = true;
    }
}
