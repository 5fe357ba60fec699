/*
 * Listens to an AdMob banner AdView for a BannerAdLoader and turns its events into that loader's
 * callbacks, listener notices and reports. Each load outcome goes to BehaviorReporter with the
 * time elapsed since the loader's lastLoadTime. A successful load wraps the view in an
 * AdmobNativeAd, passes it to the loader's callbacks and removes message 3 from the loader's
 * handler. The wrapper is kept so that a later open can fire its click callback and a tap report.
 */
package com.galvotor.proguard;

import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;

public class AdViewListener extends AdListener {
    public final BannerAdLoader ba;
    public final AdView adView;
    /**
     * Set only by a successful onAdLoaded; while it is still null, onAdOpened does nothing.
     */
    public AdmobNativeAd adWrapper;

    public AdViewListener(BannerAdLoader loader, AdView adView) {
        this.adWrapper = null;
        this.ba = loader;
        this.adView = adView;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        BehaviorReporter.reportAdmobBe(this.ba.context,
                this.ba.sid,
                errorCode,
                SystemClock.elapsedRealtime() - this.ba.lastLoadTime);
        // Fails the loader's callbacks with code 1001 and the AdMob error code as text, then tells
        // the source listener, if one is set, that "admobb" failed.
        this.ba.callbacks.onFail(1001, String.valueOf(errorCode));
        if (this.ba.listener != null) {
            this.ba.listener.onSourceFailed("admobb", this.ba.loadPending);
        }
    }

    @Override
    public void onAdLoaded() {
        // With no view to wrap, the load is reported with code 2001 and failed with 3001 instead
        // of succeeding.
        if (this.adView == null) {
            BehaviorReporter.reportAdmobBe(this.ba.context,
                    this.ba.sid,
                    2001,
                    SystemClock.elapsedRealtime() - this.ba.lastLoadTime);
            this.ba.callbacks.onFail(3001, CarpError.UNKNOW_ZC_ERROR.getErrorMessage());
            return;
        }
        // A view that already has a parent is skipped with no callback, report or listener notice
        // at all.
        if (this.adView.getParent() != null) {
            return;
        }
        this.adWrapper = new AdmobNativeAd(this.ba.context, this.ba.sid, this.adView);
        this.adWrapper.callBack = this.ba.dataCallBack;
        this.ba.callbacks.onSuccess(200, adWrapper);
        BehaviorReporter.reportAdmobBe(this.ba.context,
                this.ba.sid,
                200,
                SystemClock.elapsedRealtime() - this.ba.lastLoadTime);
        // Drops any queued message 3 on the loader's handler so that it is not delivered after
        // this success.
        this.ba.handler.removeMessages(3);
        if (this.ba.listener != null) {
            this.ba.listener.onSourceLoaded("admobb", this.ba.loadPending);
        }
    }

    @Override
    public void onAdOpened() {
        if (this.adWrapper != null) {
            PkxDataCallBack callBack = this.adWrapper.callBack;
            if (callBack != null) {
                callBack.onClick();
            }
            StatsReporter.reportAdmobbTap(this.adWrapper.context, this.adWrapper.sid, -1996L);
        }
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClosed() {
    }
}
