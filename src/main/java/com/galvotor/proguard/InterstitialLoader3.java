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

/**
 * Keeps a pool of interstitial ads for one source type. The pool is refilled through a handler
 * whenever an ad is taken or a prefetch is requested.
 */
public class InterstitialLoader3 extends AdCacheLoader {

    public static HandlerThread workerThread;
    public long loadStartTime;
    public InterstitialAd interstitialAd;
    public AdPool adPool = null;
    public int loadCounter = 0;
    public int pendingFills = 0;
    public AtomicInteger inFlightCounter = new AtomicInteger(0);
    /**
     * Guards pendingFills and inFlightCounter for refills and the replies that count them down.
     */
    public final Lock fillLock = new ReentrantLock();
    public InterstitialAdListener interstitialListener = new FbInterstitialListener(this);
    public ResultCallback<FacebookInterstitialNative> callback = new LoadCallback(this);
    /**
     * This handler runs on the shared worker thread, so the static block must have started that
     * thread before any instance is created.
     */
    public Handler handler = new LoadHandler(this, InterstitialLoader3.workerThread.getLooper());
    public int poolSize = 1;

    static {
        InterstitialLoader3.class.getSimpleName();
        // One worker thread serves all instances. It is created and started when the class loads.
        InterstitialLoader3.workerThread = new HandlerThread("filbert");
        InterstitialLoader3.workerThread.start();
    }

    public InterstitialLoader3(Context context, int sid, long waitTime) {
        super(context, sid, waitTime);
        this.adPool = new AdPool();
    }

    @Override
    public int isAdReady() {
        return this.adPool.countValid();
    }

    /**
     * Returns the first fresh ad and discards stale ones; the result is null when the pool runs
     * out. A refill is then considered whether or not an ad was found.
     */
    @Override
    public Object createInterstitial() {
        FacebookInterstitialNative adItem;
        // skip stale entries until a fresh one is found or the pool is empty
        do {
            adItem = this.adPool.poll();
        } while (adItem != null && !adItem.isFresh());
        // Reported on every poll, with FAIL when no fresh ad was found.
        BehaviorReporter.reportStatusEvent(this.context, "fbisgr", (adItem == null) ? "FAIL" : "OK", this.sid);
        // Polling still works when the config is disabled, but no refill is started.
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
        Lock lock = fillLock;
        try {
            lock.lock();
            // A refill starts only when no fills are pending and no loads are in flight, so
            // repeated polls do not queue overlapping batches. Example: with poolSize 3 and 1
            // valid ad, pendingFills becomes 2 and message 1029 is sent.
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
        return adItem;
    }

    public static Context getAppContext(InterstitialLoader3 loader) {
        return loader.context;
    }

    public static int getRequestCount(InterstitialLoader3 loader) {
        return loader.sid;
    }

    public static PkxDataCallBack getCallBack(InterstitialLoader3 loader) {
        return loader.dataCallBack;
    }

    public static Context getHostContext(InterstitialLoader3 loader) {
        return loader.context;
    }

    public static int getFillLimit(InterstitialLoader3 loader) {
        return loader.sid;
    }

    public static InterstitialAd getInterstitialAd(InterstitialLoader3 nativeAdLoader3) {
        return nativeAdLoader3.interstitialAd;
    }

    public static Context getLoadContext(InterstitialLoader3 loader) {
        return loader.context;
    }

    public static Handler getHandler(InterstitialLoader3 loader) {
        return loader.handler;
    }

    public static LoadOutcomeListener getLoaderListener(InterstitialLoader3 loader) {
        return loader.listener;
    }

    public static boolean isLoaded(InterstitialLoader3 loader) {
        return loader.loadPending;
    }

    public static LoadOutcomeListener loaderListenerOf(InterstitialLoader3 loader) {
        return loader.listener;
    }

    public static Context requestContext(InterstitialLoader3 loader) {
        return loader.context;
    }

    public static int getSourceType(InterstitialLoader3 loader) {
        return loader.sid;
    }

    public static LoadOutcomeListener getListener(InterstitialLoader3 loader) {
        return loader.listener;
    }

    public static boolean isDestroyed(InterstitialLoader3 loader) {
        return loader.loadPending;
    }

    public static LoadOutcomeListener listenerOf(InterstitialLoader3 loader) {
        return loader.listener;
    }

    public static AdPool getAdPool(InterstitialLoader3 nativeAdLoader3) {
        return nativeAdLoader3.adPool;
    }

    public static int sourceTypeOf(InterstitialLoader3 loader) {
        return loader.sid;
    }

    public static AtomicInteger getInFlightCounter(InterstitialLoader3 nativeAdLoader3) {
        return nativeAdLoader3.inFlightCounter;
    }

    public static int getPendingFills(InterstitialLoader3 nativeAdLoader3) {
        return nativeAdLoader3.pendingFills;
    }

    public static int getAdSourceType(InterstitialLoader3 loader) {
        return loader.sid;
    }

    public static Context contextOf(InterstitialLoader3 loader) {
        return loader.context;
    }

    public static LoadOutcomeListener currentListener(InterstitialLoader3 loader) {
        return loader.listener;
    }

    public static boolean destroyedOf(InterstitialLoader3 loader) {
        return loader.loadPending;
    }

    public static LoadOutcomeListener obtainListener(InterstitialLoader3 loader) {
        return loader.listener;
    }

    /**
     * Returns the counter's current value and then increments it, so the first call returns 0.
     */
    public static int nextLoadIndex(InterstitialLoader3 loader) {
        return loader.loadCounter++;
    }

    public static LoadOutcomeListener fetchListener(InterstitialLoader3 loader) {
        return loader.listener;
    }

    public static long getLoadStartTime(InterstitialLoader3 loader) {
        return loader.loadStartTime;
    }

    public static boolean wasDestroyed(InterstitialLoader3 loader) {
        return loader.loadPending;
    }

    public static LoadOutcomeListener readListener(InterstitialLoader3 loader) {
        return loader.listener;
    }

    public static ResultCallback getCallback(InterstitialLoader3 nativeAdLoader3) {
        return nativeAdLoader3.callback;
    }

    /**
     * Returns the value that was just stored.
     */
    public static int setPendingFills(InterstitialLoader3 loader, int value) {
        return loader.pendingFills = value;
    }

    /**
     * A pool size of 0 turns off every refill path.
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
    public static void loadInterstitial(InterstitialLoader3 loader, String placementId) {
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
        // The start time is taken after loadAd is called and before onStart runs.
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
        this.adPool.clear();
    }


}
