/*
 * Caches IronSource banners for one placement, one load at a time. reloadIfNeeded takes the
 * current Activity from ActivityMonitor, marks the source loading with count 1, and on the main
 * thread creates a banner layout, wraps it in a BannerAd and starts the load. The banner listener
 * reports timing to BehaviorReporter and passes the result to a BannerLoadCallback. It then calls
 * finishLoad, which clears loading and tells the pull controller. Clicks are reported and passed
 * on to the ad's own listener.
 */
package com.galvotor.proguard;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.galvotor.entity.strategy.Native;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The "isb" source: IronSource banners (BannerAd), which BannerLoadCallback adds as loads report.
 * IronSource makes a banner for an Activity, so without a current one a load ends as failed at once.
 */
public class BannerController extends AdCacheLoader<Native> {
    public final List<BannerAd> cache = Collections.synchronizedList(new LinkedList<BannerAd>());
    public AtomicInteger completed = new AtomicInteger(0);
    public int count;
    public int amount;

    public BannerController(Context context, int sid, long waitTime, int amount) {
        super(context, sid, waitTime);
        this.amount = amount;
    }

    public static AtomicInteger getCompleted(BannerController controller) {
        return controller.completed;
    }

    public static int getTotal(BannerController controller) {
        return controller.count;
    }

    public static int setCount(BannerController controller, int count) {
        return controller.count = count;
    }

    public static List<BannerAd> getCache(BannerController controller) {
        return controller.cache;
    }

    @Override
    public int isAdReady() {
        synchronized (cache) {
            for (Iterator<BannerAd> iterator = cache.iterator(); iterator.hasNext(); ) {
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
        // ActivityMonitor holds the Activity weakly, so this is null once it has been collected or
        // before any Activity has resumed.
        final Activity activity = ActivityMonitor.getInstance().getCurrentActivity();
        if (activity == null) {
            finishLoad("isb", false);
            return;
        }
        loading = true;
        // No loading, network or cache check guards this path, so each call starts another banner
        // load.
        setCount(this, 1);
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final BannerLoadCallback callback = new BannerLoadCallback(BannerController.this);
                // IronSource builds banner views for an Activity, so this runs on the main thread
                // with the Activity captured above.
                IronSourceBannerLayout layout = IronSource.createBanner(activity, ISBannerSize.BANNER);
                final BannerAd ad = new BannerAd(context, sid, layout, activity);
                // start is taken before the listener is set and the load is called, so reported
                // durations include the whole load.
                final long start = SystemClock.elapsedRealtime();
                layout.setBannerListener(new BannerListener() {
                    @Override
                    public void onBannerAdLoaded() {
                        BehaviorReporter.reportIsbeEvent(context, sid, 200, SystemClock.elapsedRealtime() - start);
                        // callback.onSuccess runs before finishLoad, so the callback gets the ad
                        // before the listener is told the source loaded.
                        callback.onSuccess(200, ad);
                        finishLoad("isb", true);
                    }

                    @Override
                    public void onBannerAdLoadFailed(IronSourceError error) {
                        BehaviorReporter.reportIsbeEvent(context, sid, error.getErrorCode(), SystemClock.elapsedRealtime() - start);
                        callback.onFail(error.getErrorCode(), error.getErrorMessage());
                        finishLoad("isb", false);
                    }

                    @Override
                    public void onBannerAdClicked() {
                        // The click is reported even when the ad has no listener attached.
                        StatsReporter.reportTapcEvent(context, sid);
                        if (ad.listener != null) {
                            ad.listener.onClick();
                        }
                    }
                });
                // The placement's first IronSource banner placement name, else the default one.
                List<String> ids = SettingsStore.getInstance(context).isbIds.get(sid);
                IronSource.loadBanner(layout, ids == null || ids.isEmpty() ? null : ids.get(0));
            }
        });
    }

    @Override
    public void setEnabled(int amount) {
        this.amount = amount;
    }
}
