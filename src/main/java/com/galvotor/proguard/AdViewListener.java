package com.galvotor.proguard;

import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;

/**
 * Forwards AdView load and click events to the owning BannerAdLoader's callbacks and reporting.
 */
public class AdViewListener extends AdListener {
    public final BannerAdLoader ba;
    public final AdView adView;
    public AdmobNativeAd adWrapper;

    public AdViewListener(BannerAdLoader loader, AdView adView) {
        this.adWrapper = null;
        this.ba = loader;
        this.adView = adView;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The reported latency is the elapsed time since the loader's last load time.
        BehaviorReporter.reportAdmobBe(BannerAdLoader.getContextAlt(this.ba),
                BannerAdLoader.getPlacementIdAlt2(this.ba),
                errorCode,
                SystemClock.elapsedRealtime() - BannerAdLoader.getLastLoadTime(this.ba));
        // The SDK error code is passed on as text under code 1001.
        BannerAdLoader.getCallbacks(this.ba).onFail(1001, String.valueOf(errorCode));
        if (BannerAdLoader.getAdConfigAlt2(this.ba) != null) {
            ((LoadStateTracker) BannerAdLoader.getAdConfigAlt3(this.ba)).onLoadAccepted("admobb", BannerAdLoader.isReadyAlt(this.ba));
        }
    }

    @Override
    public void onAdLoaded() {
        // With no view there is nothing to wrap, so a load event becomes failure 3001.
        if (this.adView == null) {
            BehaviorReporter.reportAdmobBe(BannerAdLoader.getAppContext(this.ba),
                    BannerAdLoader.getPlacementIdAlt(this.ba),
                    2001,
                    SystemClock.elapsedRealtime() - BannerAdLoader.getLastLoadTime(this.ba));
            BannerAdLoader.getCallbacks(this.ba).onFail(3001, CarpError.UNKNOW_ZC_ERROR.getErrorMessage());
            return;
        }
        // A view that already has a parent gives no callback, no report and no timeout removal.
        if (this.adView.getParent() != null) {
            return;
        }
        this.adWrapper = new AdmobNativeAd(BannerAdLoader.getContextAlt3(this.ba), BannerAdLoader.getPlacementIdAlt4(this.ba), this.adView);
        this.adWrapper.callBack = BannerAdLoader.getListener(this.ba);
        BannerAdLoader.getCallbacks(this.ba).onSuccess(200, adWrapper);
        BehaviorReporter.reportAdmobBe(BannerAdLoader.getContext(this.ba),
                BannerAdLoader.getPlacementId(this.ba),
                200,
                SystemClock.elapsedRealtime() - BannerAdLoader.getLastLoadTime(this.ba));
        // Clears pending message 3 on the loader's handler after a successful load.
        BannerAdLoader.getHandler(this.ba).removeMessages(3);
        if (BannerAdLoader.getAdConfig(this.ba) != null) {
            ((LoadStateTracker) BannerAdLoader.getAdConfigAlt(this.ba)).onLoadRejected("admobb", BannerAdLoader.isReady(this.ba));
        }
    }

    @Override
    public void onAdOpened() {
        // Clicks are forwarded only after onAdLoaded has created adWrapper.
        if (this.adWrapper != null) {
            PkxDataCallBack callBack = this.adWrapper.callBack;
            if (callBack != null) {
                callBack.onClick();
            }
            // The tap is reported even when no click callback is set.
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
