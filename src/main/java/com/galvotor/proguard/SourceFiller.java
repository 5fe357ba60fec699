/*
 * Starts loads for a list of ad source ids against a shared map of AdCacheLoaders and reports the
 * outcome as StatsReporter codes. loadAds walks the ids in order. It skips sources that already
 * have ads ready, and for the others it sets loadPending, attaches the callback and calls
 * reloadIfNeeded.
 */
package com.galvotor.proguard;

import android.content.Context;

import com.galvotor.entity.strategy.Native;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SourceFiller {
    static {
        SourceFiller.class.getSimpleName();
    }

    /**
     * A synchronized list filled by copying the caller's list, so later changes to that list do
     * not reach it.
     */
    public List<String> adIds = Collections.synchronizedList(new ArrayList<String>());
    public ConcurrentHashMap<String, AdCacheLoader<Native>> adCache;
    public LoadOutcomeListener callback;
    public AtomicInteger pendingCount = new AtomicInteger(0);

    public SourceFiller(List<String> adIds, ConcurrentHashMap<String, AdCacheLoader<Native>> adCache, LoadOutcomeListener callback) {
        synchronized (this.adIds) {
            this.adIds.clear();
            this.adIds.addAll(adIds);
        }
        this.adCache = adCache;
        this.callback = callback;
        // Starts at the number of ids given, and setAdIds does not change it.
        pendingCount.set(adIds.size());
    }

    public void setAdIds(List<String> adIds) {
        synchronized (this.adIds) {
            this.adIds.clear();
            this.adIds.addAll(adIds);
        }
    }

    public void loadAds(Context context, int sid) {
        // 903_ marks a missing list or map, while 903 below marks an empty list.
        if (adIds == null || adCache == null) {
            StatsReporter.reportFillEnd(context, sid, "903_");
            return;
        }
        if (adIds.size() == 0) {
            StatsReporter.reportFillEnd(context, sid, "903");
            return;
        }
        boolean allReady = true;
        boolean loadTriggered = false;
        Iterator<String> iterator = adIds.iterator();
        while (iterator.hasNext()) {
            String adId = iterator.next();
            AdCacheLoader<Native> loader = adCache.get(adId);
            if (loader == null) {
                // 遇到未知广告源时停止遍历，且不上报全部已缓存
                allReady = false;
                break;
            }
            // A positive isAdReady result means this source needs no load.
            if (loader.isAdReady() > 0) {
                //缓存有足够的广告
                continue;
            }
            allReady = false;
            loader.loadPending = true;
            loader.listener = callback;
            loader.reloadIfNeeded();
            loadTriggered = true;
        }
        // For example, with ids [a, b]: both ready gives only 904; b not ready gives only 908; b
        // missing from the map after a is ready gives neither code.
        if (allReady) {
            StatsReporter.reportFillEnd(context, sid, "904");
        }
        if (loadTriggered) {
            StatsReporter.reportFillEnd(context, sid, "908");
        }
    }

}
