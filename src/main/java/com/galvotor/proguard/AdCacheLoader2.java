/*
 * Keeps a queue of AdMob interstitial ads filled up to maxCount and hands them out one at a time.
 * createInterstitial pops the first valid cached ad. It and reloadIfNeeded may then work out how
 * many ads are missing and post message 1001 to InterstitialLoadHandler on the main looper, which
 * calls requestAd once per pending slot. requestAd loads through one shared InterstitialAd, arms a
 * timeout message 3 and reports the start to callback. A refill is scheduled only when both
 * pendingCount and loadingCount are zero, and that check runs under lock.
 */
package com.galvotor.proguard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;
import com.galvotor.stump.PkxAudience;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AdCacheLoader2 extends AdCacheLoader {
    /**
     * Created on the first requestAd and reused for every later request; its listener is an
     * AdMobInterstitialListener tied to this loader.
     */
    public InterstitialAd interstitialAd;
    /**
     * Bound to the main looper, so the refill (1001) and timeout (3) messages run on the main
     * thread whichever thread posts them.
     */
    public Handler handler = new InterstitialLoadHandler(this, Looper.getMainLooper());
    /**
     * Target number of cached ads, default 1, changed through setEnabled; 0 turns off both refill
     * paths.
     */
    public int maxCount = 1;
    public AdMobInterstitialQueue cache = null;
    /**
     * Taken from SystemClock.elapsedRealtime in requestAd, so wall-clock changes do not affect it.
     */
    public long lastLoadTime;
    /**
     * Round-robin index into the sid's pid list; nextRotation returns it before incrementing, and
     * the handler takes it modulo the list size.
     */
    public int rotation = 0;
    /**
     * How many requests the next 1001 message issues; the refill checks set it to the cache
     * deficit and the handler zeroes it when the sid has no pids.
     */
    public int pendingCount = 0;
    /**
     * Must read 0 before a refill is scheduled; the handler resets it to 0 when the sid has no
     * pids.
     */
    public AtomicInteger loadingCount = new AtomicInteger(0);
    /**
     * One lock for the refill checks and CompletionCounter's batch count, whatever thread calls
     * them.
     */
    public final Lock lock = new ReentrantLock();
    /**
     * Gets onStart from requestAd once a load is issued, and onFail with code 1000 when there is
     * no network.
     */
    public ResultCallback<AdMobInterstitialNative> callback = new CompletionCounter(this);

    static {
        AdCacheLoader2.class.getSimpleName();
    }

    public AdCacheLoader2(Context context, int sid, long timeout) {
        super(context, sid, timeout);
        this.cache = new AdMobInterstitialQueue();
    }

    /**
     * Static accessors like this one let InterstitialLoadHandler read and write the loader's
     * fields; several of them return the same field under different names.
     */
    public static LoadOutcomeListener getConfig(AdCacheLoader2 loader) {
        return loader.listener;
    }

    public static LoadOutcomeListener getConfig2(AdCacheLoader2 loader) {
        return loader.listener;
    }

    public static boolean isEnabled(AdCacheLoader2 loader) {
        return loader.loadPending;
    }

    public static LoadOutcomeListener getConfig3(AdCacheLoader2 loader) {
        return loader.listener;
    }

    public static InterstitialAd getInterstitialAd(AdCacheLoader2 loader) {
        return loader.interstitialAd;
    }

    public static Context getContext(AdCacheLoader2 loader) {
        return loader.context;
    }

    public static int getSid(AdCacheLoader2 loader) {
        return loader.sid;
    }

    public static Context getContext2(AdCacheLoader2 loader) {
        return loader.context;
    }

    public static int getSid2(AdCacheLoader2 loader) {
        return loader.sid;
    }

    public static Context getContext3(AdCacheLoader2 loader) {
        return loader.context;
    }

    public static int getSid3(AdCacheLoader2 loader) {
        return loader.sid;
    }

    public static PkxDataCallBack getDataCallBack(AdCacheLoader2 loader) {
        return loader.dataCallBack;
    }

    public static Context getContext4(AdCacheLoader2 loader) {
        return loader.context;
    }

    public static int getSid4(AdCacheLoader2 loader) {
        return loader.sid;
    }

    public static Handler getHandler(AdCacheLoader2 loader) {
        return loader.handler;
    }

    public static LoadOutcomeListener getConfig4(AdCacheLoader2 loader) {
        return loader.listener;
    }

    public static boolean isEnabled2(AdCacheLoader2 loader) {
        return loader.loadPending;
    }

    public static LoadOutcomeListener getConfig5(AdCacheLoader2 loader) {
        return loader.listener;
    }

    public static Context getContext5(AdCacheLoader2 loader) {
        return loader.context;
    }

    public static long getLastLoadTime(AdCacheLoader2 loader) {
        return loader.lastLoadTime;
    }

    public static int getSid5(AdCacheLoader2 loader) {
        return loader.sid;
    }

    public static AdMobInterstitialQueue getCache(AdCacheLoader2 loader) {
        return loader.cache;
    }

    public static AtomicInteger getLoadingCount(AdCacheLoader2 loader) {
        return loader.loadingCount;
    }

    public static int getPendingCount(AdCacheLoader2 loader) {
        return loader.pendingCount;
    }

    public static int getSid6(AdCacheLoader2 loader) {
        return loader.sid;
    }

    public static Context getContext6(AdCacheLoader2 loader) {
        return loader.context;
    }

    public static LoadOutcomeListener getConfig6(AdCacheLoader2 loader) {
        return loader.listener;
    }

    public static boolean isEnabled3(AdCacheLoader2 loader) {
        return loader.loadPending;
    }

    public static LoadOutcomeListener getConfig7(AdCacheLoader2 loader) {
        return loader.listener;
    }

    /**
     * Post-increment: the first call returns 0, the next returns 1, and so on.
     */
    public static int nextRotation(AdCacheLoader2 loader) {
        return loader.rotation++;
    }

    public static ResultCallback getCallback(AdCacheLoader2 loader) {
        return loader.callback;
    }

    public static LoadOutcomeListener getConfig8(AdCacheLoader2 loader) {
        return loader.listener;
    }

    public static boolean isEnabled4(AdCacheLoader2 loader) {
        return loader.loadPending;
    }

    /**
     * Returns the value it just stored, not the previous count.
     */
    public static int setPendingCount(AdCacheLoader2 loader, int count) {
        loader.pendingCount = count;
        return count;
    }

    @Override
    public int isAdReady() {
        // Returns whatever removeExpired reports; createInterstitial and reloadIfNeeded use the same value as the
        // cached count.
        return this.cache.removeExpired();
    }

    @Override
    public Object createInterstitial() {
        AdMobInterstitialNative ad;
        // Skip cached ads that are no longer valid
        while (true) {
            // The loop ends on the first valid ad or on null; invalid ads popped along the way are
            // not put back.
            ad = this.cache.pop();
            if (ad == null || ad.isValid()) {
                break;
            }
        }
        // Reports OK or FAIL by whether an ad was found, before any refill is tried.
        BehaviorReporter.reportStatusEvent(this.context, "amisgr", ad == null ? "FAIL" : "OK", this.sid);
        // A refill runs only when preloading is enabled in prefs, maxCount is nonzero, no load is
        // in progress and the network is available.
        if (PrefsManager.getInstance(this.context).isPreloadEnabled() && this.maxCount != 0 && !this.loading && AppUtils.isNetworkAvailable(this.context)) {
            try {
                lock.lock();
                // Both counters must be zero, so a batch already queued or in flight is not
                // doubled.
                if (this.pendingCount == 0 && this.loadingCount.intValue() == 0) {
                    // Deficit against the target after expired ads are purged: with maxCount 3 and
                    // 1 ad left, pendingCount becomes 2 and the handler issues two requests; a
                    // full cache gives 0 and nothing is posted.
                    int removed = this.maxCount - this.cache.removeExpired();
                    if (removed > 0) {
                        this.pendingCount = removed;
                        Message msg = this.handler.obtainMessage();
                        msg.what = 1001;
                        // Posted to the main-looper handler, so the requests themselves run on the
                        // main thread.
                        this.handler.sendMessage(msg);
                    }
                }
            } finally {
                lock.unlock();
            }
        }
        // Returns null when no valid ad is cached; this call does not wait for the refill started
        // above.
        return ad;
    }

    @Override
    public void clearAd() {
        // Empties the queue only; pendingCount, loadingCount and any message already posted stay
        // as they are.
        this.cache.clear();
    }

    @Override
    public void reloadIfNeeded() {
        // Same refill as createInterstitial, without the refill pref check.
        if (this.maxCount != 0 && !this.loading && AppUtils.isNetworkAvailable(this.context)) {
            try {
                lock.lock();
                if (this.pendingCount == 0 && this.loadingCount.intValue() == 0) {
                    int removed = this.maxCount - this.cache.removeExpired();
                    if (removed > 0) {
                        this.pendingCount = removed;
                        Message msg = this.handler.obtainMessage();
                        msg.what = 1001;
                        this.handler.sendMessage(msg);
                    }
                }
            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    public void setEnabled(int i) {
        this.maxCount = i;
    }

    /**
     * Issues one interstitial load for the given placement id; InterstitialLoadHandler calls it
     * once per pending slot.
     */
    public static void requestAd(AdCacheLoader2 loader, String pid) {
        if (!AppUtils.isNetworkAvailable(loader.context)) {
            // Without a network, the failure goes straight to callback with code 1000, and no
            // timeout is armed and no load is started.
            loader.callback.onFail(1000, CarpError.NETWORK_ZC_ERROR.getErrorMessage());
            return;
        }
        if (loader.interstitialAd == null) {
            // Prefers the current Activity as the ad's context and falls back to the loader's
            // Context when none is tracked; this choice is made only once, when the ad is first
            // created.
            Activity activity = ActivityMonitor.getInstance().getCurrentActivity();
            if (activity == null) {
                loader.interstitialAd = new InterstitialAd(loader.context);
            } else {
                loader.interstitialAd = new InterstitialAd(activity);
            }
            // The unit ID is set only at creation, so whichever ID is chosen here, the fixed test
            // ID or pid, stays for every later request.
            if (PkxAudience.admobTestUnitId) {
                loader.interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
            } else {
                loader.interstitialAd.setAdUnitId(pid);
            }
            loader.interstitialAd.setAdListener(new AdMobInterstitialListener(loader));
        }
        Message message = loader.handler.obtainMessage();
        message.what = 3;
        // After waitTime the handler reports onSourceTimedOut to the listener, if one is set.
        loader.handler.sendMessageDelayed(message, loader.waitTime);
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!TextUtils.isEmpty(PkxAudience.admobTestDeviceId)) {
            builder.addTestDevice(PkxAudience.admobTestDeviceId);
        }
        loader.interstitialAd.loadAd(builder.build());
        loader.lastLoadTime = SystemClock.elapsedRealtime();
        loader.callback.onStart();
    }
}
