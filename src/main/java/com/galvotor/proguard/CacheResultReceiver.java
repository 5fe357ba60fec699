/*
 * Listens for the action_notify_preparse_cache_result broadcast. When its parse_result_type is
 * anything other than 1, it drops every nativeCache entry whose Data id equals the broadcast's
 * ad_id. It locks on the cache map itself, so other code touching nativeCache needs the same lock.
 */
package com.galvotor.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvotor.entity.Data;

import java.util.Iterator;

/**
 * 监听预解析结果广播，解析结果不是 1 时从本地缓存中移除对应广告.
 */
public class CacheResultReceiver extends BroadcastReceiver {
    public final DownloadNativeSource cache;

    public CacheResultReceiver(DownloadNativeSource cache) {
        this.cache = cache;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String act = intent.getAction();
        if ("action_notify_preparse_cache_result".equals(act)) {
            // This is -1 when the extra is absent, which matches only entries whose id is -1.
            long adId = intent.getLongExtra("ad_id", -1L);
            // A missing result type reads as 0, which counts as a failure and leads to removal.
            int resultKind = intent.getIntExtra("parse_result_type", 0);
            synchronized (cache.nativeCache) {
                if (cache.nativeCache.size() > 0) {
                    final Iterator<Data> iterator = cache.nativeCache.keySet().iterator();
                    while (iterator.hasNext()) {
                        Data data = iterator.next();
                        if (data.id == adId && resultKind != 1) {
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException while walking the key set.
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }
}
