/*
 * Keeps a pool of preloaded Facebook interstitial ads for one sid and refills it in the
 * background. createInterstitial takes the first fresh ad from the pool, dropping stale ones, and
 * reports the outcome. When preloading is allowed it works like reloadIfNeeded: it works out how
 * many ads poolSize is missing and posts message 1029 to a handler on the shared worker thread.
 * pendingFills and inFlightCounter, guarded by fillLock, keep a second refill from starting while
 * one is outstanding. loadInterstitial runs one load with a timeout message, and the static
 * accessors give package helpers access to the loader's fields.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FbInterstitialLoader extends AdCacheLoader {

    /**
     * One HandlerThread shared by all instances and started in the static initializer; every
     * loader's handler runs on its looper.
     */
    public static HandlerThread workerThread;
    public long loadStartTime;
    public InterstitialAd interstitialAd;
    public AdPool adPool = null;
    /**
     * Advanced by nextLoadIndex, which returns the value from before the increment.
     */
    public int loadCounter = 0;
    /**
     * Number of ads a refill still wants; a new refill is scheduled only while this is 0.
     */
    public int pendingFills = 0;
    public AtomicInteger inFlightCounter = new AtomicInteger(0);
    /**
     * Guards pendingFills and inFlightCounter for refills and the replies that count them down.
     */
    public final Lock fillLock = new ReentrantLock();
    public InterstitialAdListener interstitialListener = new FbInterstitialListener(this);
    public ResultCallback<FacebookInterstitialNative> callback = new LoadCallback(this);
    /**
     * Built in a field initializer, which relies on the static block having already started
     * workerThread so that getLooper returns its looper.
     */
    public Handler handler = new LoadHandler(this, FbInterstitialLoader.workerThread.getLooper());
    /**
     * Target pool size, set by setEnabled; 0 turns refilling off.
     */
    public int poolSize = 1;

    static {
        FbInterstitialLoader.class.getSimpleName();
        FbInterstitialLoader.workerThread = new HandlerThread("filbert");
        FbInterstitialLoader.workerThread.start();
    }

    public FbInterstitialLoader(Context context, int sid, long waitTime) {
        super(context, sid, waitTime);
        this.adPool = new AdPool();
    }

    @Override
    public int isAdReady() {
        // The result is the number of valid entries in the pool, not just a yes or no.
        return this.adPool.countValid();
    }

    @Override
    public Object createInterstitial() {
        FacebookInterstitialNative adItem;
        // skip stale entries until a fresh one is found or the pool is empty
        do {
            adItem = this.adPool.poll();
        } while (adItem != null && !adItem.isFresh());
        // The status report comes before the preload checks, so every call is reported whether or
        // not a refill follows.
        BehaviorReporter.reportStatusEvent(this.context, "fbisgr", (adItem == null) ? "FAIL" : "OK", this.sid);
        // Each early return still hands out the ad already polled; these checks only decide
        // whether to refill.
        if (!PrefsManager.getInstance(this.context).isPreloadEnabled()) {
            return adItem;
        }
        if (this.poolSize == 0) {
            return adItem;
        }
        if (this.loading) {
            return adItem;
        }
        if (!AppUtils.isNetworkAvailable(this.context)) {
            return adItem;
        }
        // The check and the update of pendingFills happen under one lock, so two callers cannot
        // both see zero and post two refills.
        Lock lock = fillLock;
        try {
            lock.lock();
            if (this.pendingFills == 0 && this.inFlightCounter.intValue() == 0) {
                // Example: poolSize 3 with 1 valid ad gives missing 2, so pendingFills becomes 2
                // and one 1029 message is posted; with 3 valid ads nothing is sent.
                int missing = this.poolSize - this.adPool.countValid();
                if (missing > 0) {
                    this.pendingFills = missing;
                    Message message = this.handler.obtainMessage();
                    message.what = 1029;
                    this.handler.sendMessage(message);
                }
            }
        } finally {
            lock.unlock();
        }
        return adItem;
    }

    public static Context getAppContext(FbInterstitialLoader loader) {
        return loader.context;
    }

    public static int getSid(FbInterstitialLoader loader) {
        return loader.sid;
    }

    public static PkxDataCallBack getCallBack(FbInterstitialLoader loader) {
        return loader.dataCallBack;
    }

    public static Context getHostContext(FbInterstitialLoader loader) {
        return loader.context;
    }

    public static int getPid(FbInterstitialLoader loader) {
        return loader.sid;
    }

    public static InterstitialAd getInterstitialAd(FbInterstitialLoader loader) {
        return loader.interstitialAd;
    }

    public static Context getLoadContext(FbInterstitialLoader loader) {
        return loader.context;
    }

    public static Handler getHandler(FbInterstitialLoader loader) {
        return loader.handler;
    }

    public static LoadOutcomeListener getLoaderListener(FbInterstitialLoader loader) {
        return loader.listener;
    }

    public static boolean isLoadPending(FbInterstitialLoader loader) {
        return loader.loadPending;
    }

    public static LoadOutcomeListener loaderListenerOf(FbInterstitialLoader loader) {
        return loader.listener;
    }

    public static Context requestContext(FbInterstitialLoader loader) {
        return loader.context;
    }

    public static int pidOf(FbInterstitialLoader loader) {
        return loader.sid;
    }

    public static LoadOutcomeListener getListener(FbInterstitialLoader loader) {
        return loader.listener;
    }

    public static boolean loadPendingOf(FbInterstitialLoader loader) {
        return loader.loadPending;
    }

    public static LoadOutcomeListener listenerOf(FbInterstitialLoader loader) {
        return loader.listener;
    }

    public static AdPool getAdPool(FbInterstitialLoader loader) {
        return loader.adPool;
    }

    public static int readPid(FbInterstitialLoader loader) {
        return loader.sid;
    }

    public static AtomicInteger getInFlightCounter(FbInterstitialLoader loader) {
        return loader.inFlightCounter;
    }

    public static int getPendingFills(FbInterstitialLoader loader) {
        return loader.pendingFills;
    }

    public static int currentPid(FbInterstitialLoader loader) {
        return loader.sid;
    }

    public static Context contextOf(FbInterstitialLoader loader) {
        return loader.context;
    }

    public static LoadOutcomeListener currentListener(FbInterstitialLoader loader) {
        return loader.listener;
    }

    public static boolean currentLoadPending(FbInterstitialLoader loader) {
        return loader.loadPending;
    }

    public static LoadOutcomeListener obtainListener(FbInterstitialLoader loader) {
        return loader.listener;
    }

    public static int nextLoadIndex(FbInterstitialLoader loader) {
        // Post-increment: the first call returns 0 and leaves loadCounter at 1.
        return loader.loadCounter++;
    }

    public static LoadOutcomeListener fetchListener(FbInterstitialLoader loader) {
        return loader.listener;
    }

    public static long getLoadStartTime(FbInterstitialLoader loader) {
        return loader.loadStartTime;
    }

    public static boolean readLoadPending(FbInterstitialLoader loader) {
        return loader.loadPending;
    }

    public static LoadOutcomeListener readListener(FbInterstitialLoader loader) {
        return loader.listener;
    }

    public static ResultCallback getCallback(FbInterstitialLoader loader) {
        return loader.callback;
    }

    public static int setPendingFills(FbInterstitialLoader loader, int value) {
        // Returns the assigned value, as an assignment expression does.
        return loader.pendingFills = value;
    }

    /**
     * The value becomes the refill target; 0 stops both createInterstitial and reloadIfNeeded from
     * refilling.
     */
    @Override
    public void setEnabled(int value) {
        this.poolSize = value;
    }

    /**
     * With no network, fails through the callback with code 1000 and sends nothing. Otherwise the
     * timeout message (3) is scheduled waitTime ahead before loadAd runs, so it fires even if the
     * listener never reports.
     */
    public static void loadInterstitial(FbInterstitialLoader loader, String placementId) {
        if (!AppUtils.isNetworkAvailable(loader.context)) {
            loader.callback.onFail(1000, CarpError.NETWORK_ZC_ERROR.getErrorMessage());
            return;
        }
        long timeout = loader.waitTime;
        (loader.interstitialAd = new InterstitialAd(loader.context, placementId)).setAdListener(loader.interstitialListener);
        Message message = loader.handler.obtainMessage();
        message.what = 3;
        loader.handler.sendMessageDelayed(message, timeout);
        loader.interstitialAd.loadAd();
        // loadStartTime is set after loadAd returns, then onStart tells the callback that a load
        // has begun.
        loader.loadStartTime = SystemClock.elapsedRealtime();
        loader.callback.onStart();
    }

    /**
     * Uses the same refill rule as createInterstitial, minus the config check. Does nothing when poolSize is
     * 0, while loading, or when offline.
     */
    @Override
    public void reloadIfNeeded() {
        if (this.poolSize == 0) {
            return;
        }
        if (this.loading) {
            return;
        }
        if (!AppUtils.isNetworkAvailable(this.context)) {
            return;
        }
        Lock lock = fillLock;
        try {
            lock.lock();
            // Both counters must be zero; while any ad from the last refill is still pending or in
            // flight, no second 1029 message is posted.
            if (this.pendingFills == 0 && this.inFlightCounter.intValue() == 0) {
                int missing = this.poolSize - this.adPool.countValid();
                if (missing > 0) {
                    this.pendingFills = missing;
                    Message message = this.handler.obtainMessage();
                    message.what = 1029;
                    this.handler.sendMessage(message);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clearAd() {
        // Only the pool is emptied; pendingFills and inFlightCounter stay as they are.
        this.adPool.clear();
    }


}
