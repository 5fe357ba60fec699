/*
 * Prunes the online loader's shared item list when a preparse-cache broadcast arrives: under a
 * lock on that list it removes each item whose id matches the broadcast's ad id, unless the result
 * type is 1.
 */
package com.galvotor.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvotor.entity.Data;

import java.util.Iterator;

public class OnlinePreparseReceiver extends BroadcastReceiver {
    public final OnlineAdLoader manager;

    public OnlinePreparseReceiver(OnlineAdLoader manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_notify_preparse_cache_result".equals(intent.getAction())) {
            // A missing id defaults to -1 and then matches only entries whose id is -1.
            long creativeId = intent.getLongExtra("ad_id", -1L);
            // A missing type defaults to 0, which is not 1, so matching items are removed.
            int parseResultType = intent.getIntExtra("parse_result_type", 0);
            synchronized (manager.dataList) {
                if (manager.dataList != null && manager.dataList.size() > 0) {
                    Iterator<Data> it = manager.dataList.iterator();
                    while (it.hasNext()) {
                        if (it.next().id == creativeId && parseResultType != 1) {
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException in the middle of the loop.
                            it.remove();
                        }
                    }
                }
            }
        }
    }
}
