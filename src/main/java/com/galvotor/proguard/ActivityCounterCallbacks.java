/*
 * Keeps ActivityTracker.activeCount equal to the number of resumed activities by adding one on
 * each resume and removing one on each pause.
 */
package com.galvotor.proguard;

import android.app.Activity;

public final class ActivityCounterCallbacks extends ActivityLifecycleAdapter {
    @Override
    public void onActivityPaused(Activity activity) {
        ActivityTracker.activeCount.decrementAndGet();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityTracker.activeCount.incrementAndGet();
    }
}
