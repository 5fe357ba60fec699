/*
 * Handles preparse result broadcasts by removing every cached Data entry whose id matches "ad_id",
 * unless "parse_result_type" is 1.
 */
package com.galvotor.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvotor.entity.Data;

import java.util.Iterator;

public class PreparseResultReceiver extends BroadcastReceiver {
    public final NativeCacheLoader owner;

    public PreparseResultReceiver(NativeCacheLoader cache) {
        owner = cache;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_notify_preparse_cache_result".equals(intent.getAction())) {
            // Missing extras default to id -1 and code 0; code 0 is not 1, so an entry with id -1
            // would be removed.
            long id = intent.getLongExtra("ad_id", -1);
            int code = intent.getIntExtra("parse_result_type", 0);
            synchronized (owner.cachedData) {
                if (owner.cachedData != null && owner.cachedData.size() > 0) {
                    for (Iterator<Data> iterator = owner.cachedData.iterator(); iterator.hasNext(); ) {
                        Data data = iterator.next();
                        // Iteration continues after a match, so every entry with that id is
                        // removed, not just the first.
                        if (data.id == id && code != 1) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }
}
