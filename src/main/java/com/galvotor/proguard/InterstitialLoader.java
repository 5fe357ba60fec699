/*
 * Keeps a queue of AppLovin interstitial ads for one zone and tops it up to capacity.
 * reloadIfNeeded, and createInterstitial after taking an ad when prefs enable preloading, count
 * the missing ads under fillLock and post message 1001 to AdLoaderHandler on the main looper,
 * which calls loadAd once per missing ad. loadAd arms timeout message 3 and asks the AppLovin ad
 * service for an ad. The static onAdLoaded and onAdFailed take the outcome, pass it to adReceiver
 * and tell the outside listener that source "alis" loaded or failed. The static accessors give the
 * helper classes access to this loader's state.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.galvotor.CarpError;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Loads AppLovin interstitial ads into a queue and refills the queue when ads are taken.
 */
public class InterstitialLoader extends AdCacheLoader {

    private static final String TAG = InterstitialLoader.class.getSimpleName();
    /**
     * Set after each request is sent; it is shared by every request of a refill, so reported
     * durations count from the latest one.
     */
    public long loadStartTime;
    public AppLovinAdService adService;
    public NativeAdQueue adQueue = null;
    /**
     * Grows by one per request and, taken modulo the id count, picks the zone id to use.
     */
    public int rotationIndex = 0;
    /**
     * Number of ads the current refill asks for; while it or inFlight is non-zero, no new refill
     * is posted.
     */
    public int pendingFill = 0;
    public AtomicInteger inFlight = new AtomicInteger(0);
    /**
     * Guards pendingFill and inFlight for refills and the replies that count them down.
     */
    public final Lock fillLock = new ReentrantLock();
    public ResultCallback<AppLovinInterstitialNative> adReceiver = new QueueResultListener(this);
    public Handler handler = new AdLoaderHandler(this, Looper.getMainLooper());
    /**
     * Target number of queued ads; setEnabled(0) stops all refills.
     */
    public int capacity = 1;

    public InterstitialLoader(Context context, int zoneId, long timeoutMillis) {
        super(context, zoneId, timeoutMillis);
        adQueue = new NativeAdQueue();
    }

    public static boolean isAutoRefresh(InterstitialLoader loader) {
        return loader.loadPending;
    }

    public static LoadOutcomeListener getCallback(InterstitialLoader loader) {
        return loader.listener;
    }

    public static NativeAdQueue getAdQueue(InterstitialLoader loader) {
        return loader.adQueue;
    }

    public static AtomicInteger getInFlight(InterstitialLoader loader) {
        return loader.inFlight;
    }

    public static int getPendingFill(InterstitialLoader loader) {
        return loader.pendingFill;
    }

    public static int getZoneId(InterstitialLoader loader) {
        return loader.sid;
    }

    public static Context getContext(InterstitialLoader loader) {
        return loader.context;
    }

    public static int nextRotationIndex(InterstitialLoader loader) {
        return loader.rotationIndex++;
    }

    public static LoadOutcomeListener getFallbackCallback(InterstitialLoader loader) {
        return loader.listener;
    }

    public static int setPendingFill(InterstitialLoader loader, int freshCount) {
        return loader.pendingFill = freshCount;
    }

    @Override
    public void clearAd() {
        // Only clears queued ads. Loading starts from reloadIfNeeded or createInterstitial.
        adQueue.clear();
    }

    @Override
    public Object createInterstitial() {
        AppLovinInterstitialNative ad;

        // Skip ads that are no longer valid.
        do {
            // Invalid ads are discarded as they are polled, so the first valid ad, or null when
            // the queue runs out, is returned.
            ad = adQueue.poll();
        } while (ad != null && !ad.isValid());

        // Reports "OK" or "FAIL" for each take, by whether a valid ad was found.
        BehaviorReporter.reportStatusEvent(context, "alisgr", ad == null ? "FAIL" : "OK", sid);

        // Taking an ad triggers the same top-up as reloadIfNeeded, but only when prefs enable it.
        if (PrefsManager.getInstance(context).isPreloadEnabled()) {
            if (capacity != 0 && !loading) {
                if (AppUtils.isNetworkAvailable(context)) {
                    Lock lock = fillLock;
                    try {
                        lock.lock();
                        // A refill starts only when no earlier refill is pending or in flight, so
                        // overlapping takes can't double the requests.
                        if (pendingFill == 0 && inFlight.intValue() == 0) {
                            // Example: with capacity 1 and one ad left, the count is 0 and nothing
                            // is sent; with an empty queue it is 1 and one request goes out.
                            int fillCount = capacity - adQueue.removeExpired();
                            if (fillCount > 0) {
                                pendingFill = fillCount;
                                Message msg = handler.obtainMessage();
                                msg.what = 1001;
                                handler.sendMessage(msg);
                            }
                        }
                    } finally {
                        lock.unlock();
                    }
                }
            }
        }
        // May be null, and the top-up above runs either way.
        return ad;
    }

    @Override
    public void reloadIfNeeded() {
        // Skips the refill while disabled, already loading or offline, before taking the lock.
        if (capacity == 0 || loading || !AppUtils.isNetworkAvailable(context)) {
            return;
        }

        Lock lock = fillLock;
        try {
            lock.lock();
            if (pendingFill != 0 || inFlight.intValue() != 0) {
                return;
            }
            int fillCount = capacity - adQueue.removeExpired();
            if (fillCount > 0) {
                pendingFill = fillCount;
                Message msg = handler.obtainMessage();
                msg.what = 1001;
                handler.sendMessage(msg);
            }
        } finally {
            lock.unlock();
        }
    }

    public static void loadAd(InterstitialLoader loader, String zoneId) {
        // onStart is always called first, so adReceiver sees a start even for the offline failure
        // just below.
        loader.adReceiver.onStart();

        if (!AppUtils.isNetworkAvailable(loader.context)) {

            // Offline requests fail at once with code 1000 and send nothing to AppLovin.
            loader.adReceiver.onFail(
                    1000,
                    CarpError.NETWORK_ZC_ERROR.getErrorMessage()
            );
        } else {
            loader.adService = AppLovinSdk.getInstance(loader.context).getAdService();
            // Timeout message, removed once a result arrives.
            Message msg = loader.handler.obtainMessage();
            msg.what = 3;
            // The timeout fires after the loader's waitTime if a result has not removed it first.
            loader.handler.sendMessageDelayed(msg, loader.waitTime);

            // A non-empty zone id requests that zone; otherwise any interstitial-size ad is
            // requested.
            if (!TextUtils.isEmpty(zoneId)) {
                loader.adService.loadNextAdForZoneId(zoneId, new AppLovinAdListener(loader));
            } else {
                loader.adService.loadNextAd(
                        AppLovinAdSize.INTERSTITIAL,
                        new AppLovinAdListener(loader)
                );
            }

            loader.loadStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public int isAdReady() {
        // Also drops expired ads from the queue; PkxNativeManager treats a value above zero as
        // ready.
        return adQueue.removeExpired();
    }

    public static void onAdLoaded(InterstitialLoader loader, AppLovinInterstitialNative adHolder, AppLovinAd appLovinAd) {
        // Without an ad service the ad is not wrapped; the event is reported as 2001 and the
        // failure as 3001.
        if (loader.adService == null) {
            BehaviorReporter.reportAliseEvent(
                    loader.context,
                    loader.sid,
                    2001,
                    SystemClock.elapsedRealtime() - loader.loadStartTime
            );

            loader.adReceiver.onFail(
                    3001,
                    CarpError.UNKNOW_ZC_ERROR.getErrorMessage()
            );
        } else {
            // The wrapper takes the loader's context, zone id and data callback before going to
            // adReceiver.
            AppLovinInterstitialNative result = new AppLovinInterstitialNative(loader.context, loader.sid, appLovinAd);
            result.dataCallback = loader.dataCallBack;
            loader.adReceiver.onSuccess(200, result);
            BehaviorReporter.reportAliseEvent(
                    loader.context,
                    loader.sid,
                    200,
                    SystemClock.elapsedRealtime() - loader.loadStartTime
            );

            // A success cancels the pending timeout, so no timeout is reported for this request.
            loader.handler.removeMessages(3);
            if (loader.listener != null) {
                loader.listener.onSourceLoaded("alis", loader.loadPending);
            }
        }
    }

    public static void onAdFailed(InterstitialLoader loader, int error) {
        // The AppLovin error code is reported, then passed to adReceiver both as code and as
        // message text.
        BehaviorReporter.reportAliseEvent(
                loader.context,
                loader.sid,
                error,
                SystemClock.elapsedRealtime() - loader.loadStartTime
        );

        loader.adReceiver.onFail(
                error,
                String.valueOf(error)
        );

        if (loader.listener != null) {
            loader.listener.onSourceFailed("alis", loader.loadPending);
        }
    }

    @Override
    public void setEnabled(int qCapacity) {
        // Zero stops both createInterstitial and reloadIfNeeded from requesting new ads.
        this.capacity = qCapacity;
    }
}
