package com.elterio.carp.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elterio.carp.EventTracker;
import com.elterio.carp.NetworkChecker;

/**
 * Follows the connectivity changes (SdkInitTask registers it): once a network is up it sends
 * event 8 "CN_AVAILABLE" (and "CW_AVAILABLE" on Wi-Fi) and event 9, which the waiting download
 * loaders go on with.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Set on every broadcast, also to false when no network is up; nothing is dispatched in that
     * case.
     */
    public static boolean networkAvailable;

    @Override
    public void onReceive(Context context, Intent intent) {
        networkAvailable = NetworkChecker.isNetworkAvailable(context);
        if (networkAvailable) {
            EventTracker.instance.dispatchAsync(8, "CN_AVAILABLE", null);
            // Wi-Fi sends a second event 8 with its own tag, in addition to CN_AVAILABLE rather
            // than instead of it.
            if (NetworkChecker.getNetworkType(context) == ConnectivityManager.TYPE_WIFI) {
                EventTracker.instance.dispatchAsync(8, "CW_AVAILABLE", null);
            }
            EventTracker.instance.dispatchAsync(9, null, null);
        }
    }
}
