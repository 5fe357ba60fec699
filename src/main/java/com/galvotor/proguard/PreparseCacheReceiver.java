package com.galvotor.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Waits, for a clicked ad whose link is still being preparsed, for that ad's result; the click then
 * goes on at once instead of after the 4 s timeout.
 */
public class PreparseCacheReceiver extends BroadcastReceiver {
    public final DataNativeAd owner;

    public PreparseCacheReceiver(DataNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only a preparse result for the ad this owner holds counts; results for other ads, or an
        // owner with no data, are ignored.
        if ("action_notify_preparse_cache_result".equals(intent.getAction())
                && DataNativeAd.hasDataOf(owner) && intent.getLongExtra("ad_id", -1L) == DataNativeAd.getData(owner).id) {
            // The pending timeout is removed before it runs, so the click goes on once and not
            // again at 4 s.
            DataNativeAd.mainHandler.removeCallbacks(DataNativeAd.getTimeoutRunnable(owner));
            DataNativeAd.getTimeoutRunnable(owner).run();
        }
    }
}
