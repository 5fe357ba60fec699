/*
 * Connects AdMob ad events to the host AdmobRefreshLoader and to the caller. Clicks reach the
 * static interstitial listener on InterstitialAlmondActivity. Openings reach the PkxDataCallBack
 * given at construction and send a landing-page stats event chosen by the host ad's channel type.
 * Impression, close and leave-app events only call the superclass.
 */
package com.galvotor.proguard;

import com.google.android.gms.ads.AdListener;
import com.galvotor.InterstitialAlmondActivity;
import com.galvotor.InterstitialListener;
import com.galvotor.PkxDataCallBack;

/**
 * Relays AdMob banner events for AdmobRefreshLoader. Both load outcomes go to reportLoadError, with
 * 200 standing for success.
 */
public class AdMobLoadListener extends AdListener {

    public final AdmobRefreshLoader owner;
    public final PkxDataCallBack callBack;

    public AdMobLoadListener(AdmobRefreshLoader host, PkxDataCallBack callBack) {
        this.owner = host;
        this.callBack = callBack;
    }


    // 广告加载成功回调
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        AdmobRefreshLoader.reportLoadError(this.owner, 200);
    }

    // 广告点击回调
    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // The click is forwarded only when the host holds a native ad whose sid differs from the
        // loop native sid stored in PrefsManager. Clicks on the loop sid's ad are not relayed. The
        // static listener is read on each click and may be null.
        if (this.owner.nativeAd != null && PrefsManager.getInstance(this.owner.context).getLoopNativeSid() != this.owner.nativeAd.getSid()) {
            InterstitialListener listener = InterstitialAlmondActivity.interstitialListener;
            if (listener != null) {
                listener.onClicked();
            }
        }

    }

    // 广告加载失败回调，该方法可以知道加载失败的错误码
    @Override
    public void onAdFailedToLoad(int errCode) {
        super.onAdFailedToLoad(errCode);
        AdmobRefreshLoader.reportLoadError(this.owner, errCode);
    }

    // 广告展示回调
    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

    // 广告打开回调
    @Override
    public void onAdOpened() {
        super.onAdOpened();
        if (callBack != null) {
            // An opened ad is reported to the caller as a click. No stats event is sent when
            // callBack is null.
            callBack.onClick();
            int adType = 0;
            if (this.owner.nativeAd != null) {
                adType = this.owner.nativeAd.getAdChannelType();
                // Channel types 4, 23 and 22 map to "admoblp", 8 to "admob1lp" and 13 to "adxlp".
                // Any other type, such as the 11 that AdmobNativeAd returns, sends no event.
                if (adType == 4 || adType == 23 || adType == 22) {
                    StatsReporter.reportTctcEvent(this.owner.context,"admoblp",this.owner.nativeAd.getSid());
                } else if (adType == 8) {
                    StatsReporter.reportTctcEvent(this.owner.context,"admob1lp",this.owner.nativeAd.getSid());
                } else if (adType == 13) {
                    StatsReporter.reportTctcEvent(this.owner.context,"adxlp",this.owner.nativeAd.getSid());
                }
            }

        }
    }

    // 广告关闭回调
    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    // 广告跳转其他界面回调
    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }


}
