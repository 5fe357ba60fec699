/*
 * Handles Audience Network interstitial events for an FbInterstitialLoader. A load success wraps
 * the loader's interstitial in a FacebookInterstitialNative, passes it to the loader's result
 * callback, sends a timed event, drops the queued message 3 and informs owner.listener. An error
 * takes the same path with a failure. Display, dismiss and click events go to the current
 * wrapper's carpListener, and dismiss and click also send stats reports.
 */
package com.galvotor.proguard;

import android.os.Handler;
import android.os.SystemClock;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;

/**
 * Facebook interstitial listener for one FbInterstitialLoader. currentAd is set only in onAdLoaded,
 * so display, dismiss and click events before a load are dropped.
 */
public class FbInterstitialListener implements InterstitialAdListener {
    /**
     * Replaced on each successful load, so events always refer to the newest ad.
     */
    public FacebookInterstitialNative currentAd;
    public final FbInterstitialLoader owner;

    public FbInterstitialListener(FbInterstitialLoader host) {
        this.owner = host;
        currentAd = null;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        FacebookInterstitialNative item = this.currentAd;
        if (item != null) {
            PkxDataCallBack listener = item.carpListener;
            if (listener != null) {
                listener.onDisplayed();
            }
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        FacebookInterstitialNative item = this.currentAd;
        if (item != null) {
            PkxDataCallBack listener = item.carpListener;
            if (listener != null) {
                listener.onDismissed();
            }
            // The show report is sent on dismissal rather than on display, and it is sent even
            // when carpListener is null.
            StatsReporter.reportFbisShow(item.context, item.sid);
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // 广告错误
        BehaviorReporter.reportFbiseEvent(FbInterstitialLoader.getLoadContext(owner), owner.sid, error.getErrorCode(), SystemClock.elapsedRealtime() - FbInterstitialLoader.getLoadStartTime(owner));
        // An error leaves currentAd unchanged, so later display or click events still reach the
        // previously loaded ad.
        FbInterstitialLoader.getCallback(owner).onFail(error.getErrorCode(), error.getErrorMessage());

        if (owner.listener != null) {
            owner.listener.onSourceFailed("fbis", owner.loadPending);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // 广告加载成功
        if (FbInterstitialLoader.getInterstitialAd(owner) == null) {
            // If the loader holds no interstitial when the load fires, the load counts as a
            // failure. It sends event 2001 and onFail(3001) with UNKNOW_ZC_ERROR, and
            // owner.listener is not told.
            BehaviorReporter.reportFbiseEvent(FbInterstitialLoader.getHostContext(owner), FbInterstitialLoader.getPid(owner), 2001, SystemClock.elapsedRealtime() - FbInterstitialLoader.getLoadStartTime(owner));
            FbInterstitialLoader.getCallback(owner).onFail(3001, CarpError.UNKNOW_ZC_ERROR.getErrorMessage());

            return;
        }

        FacebookInterstitialNative item = new FacebookInterstitialNative(FbInterstitialLoader.getAppContext(owner), FbInterstitialLoader.getSid(owner), FbInterstitialLoader.getInterstitialAd(owner));
        // The caller's listener comes from getCallBack, while the load result below goes to
        // getCallback.
        item.carpListener = FbInterstitialLoader.getCallBack(owner);
        currentAd = item;

        // Success code 200 reaches the result callback before the timed event is reported.
        FbInterstitialLoader.getCallback(owner).onSuccess(200, item);
        BehaviorReporter.reportFbiseEvent(owner.context, owner.sid, 200, SystemClock.elapsedRealtime() - FbInterstitialLoader.getLoadStartTime(owner));
        Handler handler = FbInterstitialLoader.getHandler(owner);
        // Drops any queued message 3 on the loader's handler. In LoadHandler that message triggers
        // onSourceTimedOut.
        handler.removeMessages(3);


        if (owner.listener != null) {
            owner.listener.onSourceLoaded("fbis", FbInterstitialLoader.isLoadPending(owner));
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        // 广告点击
        FacebookInterstitialNative item = this.currentAd;
        if (item != null) {
            PkxDataCallBack listener = item.carpListener;
            if (listener != null) {
                listener.onClick();
            }
            // The click report is sent even when carpListener is null.
            StatsReporter.reportFbisClick(item.context, item.sid);
        }

    }

    /**
     * Impressions are ignored; the show report is sent from onInterstitialDismissed instead.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
        // 广告曝光成功
    }

}
