/*
 * Registers an ActivityCounterCallbacks instance on the application, so that the shared static
 * counter follows resumed activities for as long as the process lives.
 */
package com.galvotor.proguard;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the currently resumed activities through activity lifecycle callbacks.
 */
public class ActivityTracker {
    public static AtomicInteger activeCount = new AtomicInteger(0);

    public static void registerCallbacks(final Context context) {
        // Needs API 14 or higher and an Application instance; an Activity or any other Context is
        // silently ignored, so pass the Application itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && context instanceof Application) {
            Application app = (Application) context;
            app.registerActivityLifecycleCallbacks(new ActivityCounterCallbacks());
        }
    }
}
