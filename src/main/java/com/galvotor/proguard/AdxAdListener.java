package com.galvotor.proguard;

import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.galvotor.CarpError;

/**
 * Passes the ad library's callbacks on to the BannerManager's callback and to the stats reporters.
 */
public class AdxAdListener extends AdListener {
    public final BannerManager loader;
    /**
     * Set only in onAdLoaded, so close and left-application events report nothing before a
     * successful load.
     */
    public InterstitialAd2 currentAd = null;

    public AdxAdListener(BannerManager tc) {
        super();
        loader = tc;
    }

    @Override
    public void onAdClosed() {
        if (currentAd != null) {
            if (currentAd.carpListener != null) {
                currentAd.carpListener.onDismissed();
            }
            StatsReporter.reportClzEvent(currentAd.context, "adxis", currentAd.sid);
        }
    }

    @Override
    public void onAdFailedToLoad(int i) {
        // The load time is measured with elapsedRealtime, so changes to the wall clock do not skew
        // it.
        BehaviorReporter.reportAdxiseEvent(BannerManager.getContext(loader), BannerManager.getSid(loader), i, SystemClock.elapsedRealtime() - BannerManager.getRequestTime(loader));
        BannerManager.getCallback(loader).onFail(i, String.valueOf(i));
        if (BannerManager.getTracker(loader) != null) {
            ((LoadResultRecorder) BannerManager.getConfig(loader)).onLoadAccepted("adxis", BannerManager.isAdxRetry(loader));
        }
    }

    @Override
    public void onAdLeftApplication() {
        if (currentAd != null) {
            if (currentAd.carpListener != null) {
                currentAd.carpListener.onClick();
            }
            StatsReporter.reportTctcEvent(currentAd.context, "adxis", currentAd.sid);
        }
    }

    @Override
    public void onAdLoaded() {
        // A load event without a loaded ad is reported with code 2001 and passed on as a failure
        // with code 3001, and no ad is created.
        if (BannerManager.getLoadedAd(loader) == null) {
            BehaviorReporter.reportAdxiseEvent(BannerManager.getNoFillContext(loader), BannerManager.getNoFillSid(loader), 2001, SystemClock.elapsedRealtime() - BannerManager.getRequestTime(loader));
            BannerManager.getCallback(loader).onFail(3001, CarpError.UNKNOW_ZC_ERROR.getErrorMessage());
            return;
        }
        // The new ad takes the manager's listener, so later close, click and display events reach
        // it through currentAd.
        currentAd = new InterstitialAd2(BannerManager.getAdContext(loader), BannerManager.getAdSid(loader), BannerManager.getLoadedAd(loader));
        currentAd.carpListener = BannerManager.getCarpListener(loader);
        BannerManager.getCallback(loader).onSuccess(200, currentAd);
        BehaviorReporter.reportAdxiseEvent(BannerManager.getLoadedContext(loader), BannerManager.getLoadedSid(loader), 200, SystemClock.elapsedRealtime() - BannerManager.getRequestTime(loader));
        // Removes pending messages with what 2 only after a successful load.
        BannerManager.getHandler(loader).removeMessages(2);
        if (BannerManager.getLoadedTracker(loader) != null) {
            ((LoadResultRecorder) BannerManager.getLoadedConfig(loader)).onLoadRejected("adxis", BannerManager.isLoadedAdxRetry(loader));
        }
    }

    @Override
    public void onAdOpened() {
        // The show end is reported before the listener hears of the display, and even when no ad
        // or listener is set.
        StatsReporter.reportShowEnd(BannerManager.getOpenedContext(loader), BannerManager.getOpenedSid(loader), "670");
        if (currentAd != null && currentAd.carpListener != null) {
            currentAd.carpListener.onDisplayed();
        }
    }
}
