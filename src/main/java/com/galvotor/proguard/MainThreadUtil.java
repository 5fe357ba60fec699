/*
 * Holds one main-looper Handler for posting work to the main thread and tells whether the caller
 * is on it.
 */
package com.galvotor.proguard;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtil {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        // A thread with no looper gets null from myLooper, so it is not the main thread.
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

    public static void post(Runnable run) {
        mainHandler.post(run);
    }

}
