/*
 * Asks RequestContext for single download ads at the "high" level, with answers going to
 * AdRequestListener, and hands queued ads out one at a time as DataNativeAd. isAdReady prunes the
 * list before counting, so createInterstitial and reloadIfNeeded see only usable ads.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galvotor.entity.Data;
import com.galvotor.entity.Model;
import com.galvotor.entity.strategy.Native;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The "dlh" source: download ads asked for at the "high" priority (dllv=high), served as
 * DataNativeAd.
 */
public class HighPriorityDownloadSource extends AdCacheLoader<Native> {
    /**
     * Iterating this synchronized list still needs the list's own lock, which isAdReady takes.
     */
    public final List<Data> dataList = Collections.synchronizedList(new LinkedList<Data>());
    public ResultCallback<Model> callback = new AdRequestListener(this);
    public Handler handler = new Handler(Looper.getMainLooper());

    public HighPriorityDownloadSource(Context context, int sid, long waitTime) {
        super(context, sid, waitTime);
    }

    @Override
    public int isAdReady() {
        synchronized (dataList) {
            for (Iterator<Data> iterator = dataList.iterator(); iterator.hasNext(); ) {
                Data data = iterator.next();
                // Drops null and invalid entries and apps already installed, so an ad is never
                // offered for a package the device has.
                if (data == null || !data.isValid() || AppUtils.isPackageInstalled(context, data.pkgName)) {
                    iterator.remove();
                }
            }
            return dataList.size();
        }
    }

    @Override
    public Native createInterstitial() {
        // isAdReady runs first, so the head removed is a pruned, still usable ad; the oldest
        // queued ad goes out first.
        return isAdReady() > 0 ? new DataNativeAd(context, dataList.remove(0), dataCallBack) : null;
    }

    @Override
    public void clearAd() {
        dataList.clear();
    }

    /**
     * Like the download source: asks only when online, empty and not yet requested; after waitTime
     * the listener is told to try the next source.
     */
    @Override
    public void reloadIfNeeded() {
        if (!AppUtils.isNetworkAvailable(context) || isAdReady() > 0 || requested) {
            return;
        }
        // Posted on every request, so the listener hears a timeout after waitTime whether or not
        // an answer came.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSourceTimedOut("dlh", loadPending);
                }
            }
        }, waitTime);
        // Asks for one ad.
        RequestContext.getInstance(context).requestAds(sid, 1, callback, "high");
    }

    @Override
    public void setEnabled(int count) {
    }
}
