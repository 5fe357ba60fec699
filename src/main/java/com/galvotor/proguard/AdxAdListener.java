/*
 * Adapts the ad library's interstitial listener callbacks to the owning loader. A load creates an
 * AdxisNative and hands it to the loader's result callback, and later open, click and close events
 * go to that ad's carpListener and to StatsReporter. BehaviorReporter receives each load outcome
 * with the milliseconds elapsed since loader.requestTime.
 */
package com.galvotor.proguard;

import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.galvotor.CarpError;

/**
 * Passes the ad library's callbacks on to the AdxInterstitialLoader's callback and to the stats reporters.
 */
public class AdxAdListener extends AdListener {
    public final AdxInterstitialLoader loader;
    /**
     * Set only in onAdLoaded; until then onAdClosed and onAdLeftApplication do nothing.
     */
    public AdxisNative currentAd = null;

    public AdxAdListener(AdxInterstitialLoader loader) {
        super();
        this.loader = loader;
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
        BehaviorReporter.reportAdxiseEvent(loader.context, loader.sid, i, SystemClock.elapsedRealtime() - loader.requestTime);
        // The library's error code is passed both as the numeric code and, as text, as the
        // message.
        loader.callback.onFail(i, String.valueOf(i));
        if (loader.listener != null) {
            loader.listener.onSourceFailed("adxis", loader.loadPending);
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
        // If loader.loadedAd is null when the load callback fires, this is reported as 2001 and
        // turned into a 3001 failure, and no source listener is told.
        if (loader.loadedAd == null) {
            BehaviorReporter.reportAdxiseEvent(loader.context, loader.sid, 2001, SystemClock.elapsedRealtime() - loader.requestTime);
            loader.callback.onFail(3001, CarpError.UNKNOW_ZC_ERROR.getErrorMessage());
            return;
        }
        currentAd = new AdxisNative(loader.context, loader.sid, loader.loadedAd);
        currentAd.carpListener = loader.dataCallBack;
        loader.callback.onSuccess(200, currentAd);
        BehaviorReporter.reportAdxiseEvent(loader.context, loader.sid, 200, SystemClock.elapsedRealtime() - loader.requestTime);
        // Removes pending messages with what 2 from the loader's handler once an ad has arrived.
        loader.handler.removeMessages(2);
        if (loader.listener != null) {
            loader.listener.onSourceLoaded("adxis", loader.loadPending);
        }
    }

    @Override
    public void onAdOpened() {
        // Reports the show end with 670 even when no ad has been loaded through this listener.
        StatsReporter.reportShowEnd(loader.context, loader.sid, "670");
        if (currentAd != null && currentAd.carpListener != null) {
            currentAd.carpListener.onDisplayed();
        }
    }
}
