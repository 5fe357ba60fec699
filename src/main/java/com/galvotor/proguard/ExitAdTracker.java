/*
 * Registers itself for the app's local broadcasts in its constructor and, for each preparse
 * result, removes the ad's id from ExitAdCache's filter set.
 */
package com.galvotor.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Unblocks an ad in ExitAdCache once the result of its preparse is broadcast.
 */
public class ExitAdTracker extends BroadcastReceiver {

    public ExitAdTracker(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter("action_notify_preparse_cache_result"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The long extra is matched as its decimal string; a missing extra removes "-1".
        ExitAdCache.getInstance(context).filterSet.values.remove(String.valueOf(intent.getLongExtra("ad_id", -1L)));
    }
}
