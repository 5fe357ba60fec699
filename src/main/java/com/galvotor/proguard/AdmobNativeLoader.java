/*
 * Keeps a cache of AdMob native ads for one placement, loading them one request at a time on a
 * background HandlerThread. reloadIfNeeded posts message 0, which works out how many ads are
 * missing from loadCount and posts message 2 with that number. Each message 2 builds an AdLoader
 * whose listeners carry the count, and onAdLoadResult chains the next request until the count
 * reaches 1. A main-thread handler sends message 3 after waitTime to report a timeout, while
 * loading, requested and failed are read by the pull controller.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.galvotor.entity.strategy.Native;
import com.galvotor.stump.PkxAudience;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The "admob" source: NativeAdLoader's twin for the placement's AdMob id. It loads AdMob native
 * install and content ads on its own thread and queues them as AdmobNative.
 */
public class AdmobNativeLoader extends AdCacheLoader<Native> implements Handler.Callback {
    public final List<AdmobNative> pendingAds = Collections.synchronizedList(new LinkedList<AdmobNative>());
    public Handler mainHandler;
    public Handler workerHandler;
    public int loadCount;
    public long startTime;

    public AdmobNativeLoader(Context context, int sid, long waitTime, int loadCount) {
        super(context, sid, waitTime);
        this.loadCount = loadCount;
        // Message 3: the load timed out, so the next source may be tried.
        mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 3 && listener != null) {
                    listener.onSourceTimedOut("admob", loadPending);
                }
                return true;
            }
        });
        // All message 0 and 2 handling runs on this one thread, so the loading check and the count
        // work are never run by two requests at once.
        HandlerThread workerThread = new HandlerThread("almondnative", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), this);
    }

    /**
     * Reports a request's result, then asks for the next ad while more are wanted (loadMore > 1);
     * the last one ends the load, failed on any code but 200.
     */
    public static void onAdLoadResult(AdmobNativeLoader loader, int loadMore, int code) {
        // The elapsed time runs from the latest message 2, since startTime is reset after each
        // loadAd call.
        BehaviorReporter.reportKeyedEvent(loader.context, loader.sid, code, SystemClock.elapsedRealtime() - loader.startTime, "admobe");
        // loadMore counts the requests still owed, this one included. With loadCount 3 and an
        // empty cache, results arrive carrying 3, 2 and 1, and only the one carrying 1 ends the
        // load.
        if (loadMore > 1) {
            loader.workerHandler.obtainMessage(2, loadMore - 1, 0).sendToTarget();
        } else {
            loader.loading = false;
            // Only the last request's code decides failure; an earlier non-200 code in the chain
            // does not mark the source failed.
            if (code != 200) {
                loader.failed = true;
            }
        }
    }

    public static void handleLoadError(AdmobNativeLoader loader, AdmobNative ad, int errorCode) {
        // Removes the pending timeout so the listener does not also hear a timeout for a request
        // that has already answered.
        loader.mainHandler.removeMessages(3);
        onAdLoadResult(loader, ((AdmobEventHandler) ad.listener).requestCode, errorCode);
    }

    @Override
    public int isAdReady() {
        synchronized (pendingAds) {
            for (Iterator<AdmobNative> iterator = pendingAds.iterator(); iterator.hasNext(); ) {
                AdmobNative ad = iterator.next();
                if (ad == null || !ad.isValid()) {
                    iterator.remove();
                }
            }
            return pendingAds.size();
        }
    }

    @Override
    public Native createInterstitial() {
        // isAdReady first drops null and invalid entries, so the head taken here was valid at the
        // time of the check.
        AdmobNative ad = isAdReady() > 0 ? pendingAds.remove(0) : null;
        if (PrefsManager.getInstance(context).isPreloadEnabled()) {
            reloadIfNeeded();
        }
        BehaviorReporter.reportStatusEvent(context, "admobgr", ad == null ? "FAIL" : "OK", sid);
        return ad;
    }

    @Override
    public void clearAd() {
        pendingAds.clear();
    }

    @Override
    public void reloadIfNeeded() {
        if (!AppUtils.isNetworkAvailable(context)) {
            return;
        }
        // With no AdMob id set for this sid, the source fails at once and tells the listener,
        // instead of posting a request with no unit id.
        if (TextUtils.isEmpty(SettingsStore.getInstance(context).amIds.get(sid))) {
            failed = true;
            loading = false;
            if (listener != null) {
                listener.onSourceFailed("admob", loadPending);
            }
            return;
        }
        workerHandler.obtainMessage(0).sendToTarget();
    }

    @Override
    public void setEnabled(int count) {
        if (count >= 0) {
            loadCount = count;
        }
    }

    /**
     * Message 0 asks for the ads missing from loadCount, message 2 loads one of them.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            workerHandler.removeMessages(0);
            // A load already in flight absorbs the request; the removeMessages above also
            // collapses duplicate message 0s queued in the meantime.
            if (loading) {
                return true;
            }
            // Nothing is requested when the cache already holds loadCount ads or more, since
            // loadMore is then zero or negative.
            int loadMore = loadCount - isAdReady();
            if (loadMore > 0) {
                loading = true;
                requested = true;
                workerHandler.obtainMessage(2, loadMore, 0).sendToTarget();
            }
            return true;
        } else if (msg.what == 2) {
            String unitId = PkxAudience.admobTestUnitId ? "ca-app-pub-3940256099942544/2247696110"
                    : SettingsStore.getInstance(context).amIds.get(sid);
            AdmobNative ad = new AdmobNative(context, sid);
            ad.listener = new AdmobEventHandler(this, msg.arg1);
            AdLoader loader = new AdLoader.Builder(context, unitId)
                    .forAppInstallAd(new AppInstallAdListener(this, ad, msg.arg1))
                    .forContentAd(new ContentAdListener(this, ad, msg.arg1))
                    .withAdListener(ad)
                    .withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(false).build())
                    .build();
            // The timeout is armed for each single request, counted from when that request is
            // posted, not for the whole chain.
            mainHandler.sendEmptyMessageDelayed(3, waitTime);
            AdRequest.Builder request = new AdRequest.Builder();
            if (!TextUtils.isEmpty(PkxAudience.admobTestDeviceId)) {
                request.addTestDevice(PkxAudience.admobTestDeviceId);
            }
            loader.loadAd(request.build());
            startTime = SystemClock.elapsedRealtime();
            return true;
        }
        return false;
    }
}
