/*
 * Caches Ad Manager interstitials for one placement, filled in batches. reloadIfNeeded marks the
 * source loading, sets count to 1 and posts message 1001, whose handler calls load() count times
 * on the main looper. Each load builds a PublisherInterstitialAd, arms a waitTime timeout and
 * starts the request. Results go through AdxAdListener to the AdxLoadCallback in callback, and the
 * static accessors give access to completed, count and cache.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.galvotor.entity.strategy.Native;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The "adxis" source: Ad Manager interstitials, like AdCacheLoader2 does for AdMob. It keeps one
 * loaded AdxisNative per placement; AdxAdListener reports each load to AdxLoadCallback, which
 * ends the batch.
 */
public class AdxInterstitialLoader extends AdCacheLoader<Native> {
    public final List<AdxisNative> cache = Collections.synchronizedList(new LinkedList<AdxisNative>());
    /**
     * Created when the field is initialized, so it is bound to this instance before any load runs.
     */
    public ResultCallback callback = new AdxLoadCallback(this);
    public PublisherInterstitialAd loadedAd;
    public AtomicInteger completed = new AtomicInteger(0);
    /**
     * Loads in the running batch.
     */
    public int count;
    /**
     * Goes up by one with each load and picks the unit id by modulo, so with ids [a, b] successive
     * loads use a, b, a.
     */
    public int rotation;
    public long requestTime;
    /**
     * Message 1001 starts the batch's loads; message 2, waitTime after a load, lets the next source
     * be tried.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                // Runs on the main looper, so the loads of a batch start there one after another.
                for (int i = 0; i < count; i++) {
                    load();
                }
            } else if (msg.what == 2 && listener != null) {
                listener.onSourceTimedOut("adxis", loadPending);
            }
        }
    };

    public AdxInterstitialLoader(Context context, int sid, long waitTime) {
        super(context, sid, waitTime);
    }

    public static AtomicInteger getCompleted(AdxInterstitialLoader manager) {
        return manager.completed;
    }

    public static int getTotal(AdxInterstitialLoader manager) {
        return manager.count;
    }

    public static int setCount(AdxInterstitialLoader manager, int count) {
        return manager.count = count;
    }

    public static List<AdxisNative> getCache(AdxInterstitialLoader manager) {
        return manager.cache;
    }

    @Override
    public int isAdReady() {
        synchronized (cache) {
            for (Iterator<AdxisNative> iterator = cache.iterator(); iterator.hasNext(); ) {
                if (!iterator.next().isValid()) {
                    iterator.remove();
                }
            }
            return cache.size();
        }
    }

    @Override
    public Native createInterstitial() {
        return isAdReady() > 0 ? cache.remove(0) : null;
    }

    @Override
    public void clearAd() {
        cache.clear();
    }

    @Override
    public void reloadIfNeeded() {
        // A nonzero count means a batch is still open; a new batch starts only when not loading,
        // online, and with no valid cached ad.
        if (loading || count != 0 || !AppUtils.isNetworkAvailable(context) || isAdReady() > 0) {
            return;
        }
        loading = true;
        requested = true;
        count = 1;
        handler.sendEmptyMessage(1001);
    }

    @Override
    public void setEnabled(int count) {
    }

    /**
     * One load, with the placement's Ad Manager interstitial ids taken in turn.
     */
    public final void load() {
        List<String> ids = SettingsStore.getInstance(context).adxIsIds.get(sid);
        loadedAd = new PublisherInterstitialAd(context);
        // A missing or empty id list leaves the unit id null.
        loadedAd.setAdUnitId(ids == null || ids.isEmpty() ? null : ids.get(rotation++ % ids.size()));
        loadedAd.setAdListener(new AdxAdListener(this));
        // Each load arms its own waitTime timeout on the main handler.
        handler.sendEmptyMessageDelayed(2, waitTime);
        loadedAd.loadAd(new AdRequest.Builder().build());
        requestTime = SystemClock.elapsedRealtime();
        // requestTime is taken after loadAd returns, and only then does the callback hear that the
        // load started.
        callback.onStart();
    }
}
