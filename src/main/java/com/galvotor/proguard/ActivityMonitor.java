package com.galvotor.proguard;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * Keeps the app's last resumed Activity, held weakly, for the ad SDKs that need one to load or show
 * (PkxVideoSDK.init registers it, at the start).
 */
public class ActivityMonitor extends ActivityLifecycleAdapter {
    public static ActivityMonitor instance;
    public WeakReference<Activity> currentActivity;
    public static final String TAG = "ActivityMonitor";
    public static boolean registered;
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = this;
    public boolean isForeground;

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized ActivityMonitor getInstance() {
        if (instance == null) {
            instance = new ActivityMonitor();
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        // Null before the first resume, and again once the referenced Activity has been collected.
        return currentActivity == null ? null : currentActivity.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A fresh weak reference on each resume, so the monitor never keeps an Activity alive.
        currentActivity = new WeakReference<>(activity);
        isForeground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing clears only the flag; getCurrentActivity still returns the paused Activity until
        // another one resumes.
        isForeground = false;
    }
}
