/*
 * Relays Google Mobile Ads interstitial events for one AdCacheLoader2 host. Each load outcome
 * sends a timed event measured from owner.lastLoadTime, passes the result to the host's result
 * callback and tells owner.listener which way the source went. Only onAdLoaded sets currentAd.
 * Later open, close and leave-app events read currentAd to reach the caller's PkxDataCallBack and
 * to pick a stats report per adapter. Before any successful load, currentAd is null, so those
 * events do nothing except the show-end report in onAdOpened.
 */
package com.galvotor.proguard;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;

public class AdMobInterstitialListener extends AdListener {

    public final AdCacheLoader2 owner;
    /**
     * Stays null until the first successful load and is replaced on each one, so display, close
     * and click events always refer to the most recently loaded ad.
     */
    public AdMobInterstitialNative currentAd = null;

    public AdMobInterstitialListener(AdCacheLoader2 host) {
        this.owner = host;
    }

    // 广告加载成功回调
    @Override
    public void onAdLoaded() {
        // If the host has no interstitial when the load callback fires, the load counts as a
        // failure. It sends event 2001 and onFail(3001) with the UNKNOW_ZC_ERROR message. No
        // wrapper is created and owner.listener is not told.
        if (this.owner.interstitialAd == null) {
            BehaviorReporter.reportAmiseEvent(owner.context, owner.sid, 2001, SystemClock.elapsedRealtime() - owner.lastLoadTime);
            AdCacheLoader2.getCallback(this.owner).onFail(3001, CarpError.UNKNOW_ZC_ERROR.getErrorMessage());
            return;
        }

        AdMobInterstitialNative ad = new AdMobInterstitialNative(owner.context, owner.sid, owner.interstitialAd);
        // The host's dataCallBack reference is copied into the wrapper, so later events reach this
        // callback even if the host's field is replaced afterwards.
        ad.callback = owner.dataCallBack;

        currentAd = ad;

        // The host callback gets success code 200 before the timed event is reported.
        AdCacheLoader2.getCallback(this.owner).onSuccess(200, ad);
        BehaviorReporter.reportAmiseEvent(owner.context, owner.sid,200,SystemClock.elapsedRealtime() - owner.lastLoadTime);
        Handler handler = AdCacheLoader2.getHandler(owner);
        // Clears any message 3 still queued on the host's handler once the load has finished.
        handler.removeMessages(3);

        if (this.owner.listener != null) {
            owner.listener.onSourceLoaded("admobis", owner.loadPending);
        }

    }

    // 广告加载失败回调，该方法可以知道加载失败的错误码
    @Override
    public void onAdFailedToLoad(int errCode) {
        // The raw error code is used both as the event code and, as text, as the failure message.
        // For example, code 3 becomes onFail(3, "3").
        BehaviorReporter.reportAmiseEvent(AdCacheLoader2.getContext(owner), AdCacheLoader2.getSid(owner), errCode, SystemClock.elapsedRealtime() - owner.lastLoadTime);
        AdCacheLoader2.getCallback(this.owner).onFail(errCode, String.valueOf(errCode));
        if (this.owner.listener != null) {
            owner.listener.onSourceFailed("admobis", owner.loadPending);
        }
    }

    // 广告打开回调
    @Override
    public void onAdOpened() {
        // The show-end report tagged "664" is sent even when no ad has loaded yet.
        StatsReporter.reportShowEnd(owner.context, owner.sid, "664");

        AdMobInterstitialNative ad = this.currentAd;
        if (ad != null) {
            PkxDataCallBack callback = ad.callback;
            if (callback != null) {
                callback.onDisplayed();
            }
        }
    }

    // 广告关闭回调
    @Override
    public void onAdClosed() {
        AdMobInterstitialNative ad = this.currentAd;
        if (ad != null) {

            PkxDataCallBack callback = ad.callback;
            if (callback != null) {
                callback.onDismissed();
            }
            // Picks the close report by the ad's adapter name. Any name not listed falls back to
            // the AdMob report, the same as "AdMobAdapter".
            String sourceName = ad.adapterName;
            if (sourceName.equals("AdMobAdapter")) {

                StatsReporter.reportAdmobShow(ad.context,ad.sid);
            } else if (sourceName.equals("ApplovinAdapter")) {

                StatsReporter.reportAlisShow(ad.context,ad.sid);
            } else if (sourceName.equals("FacebookAdapter")) {

                StatsReporter.reportFbisShow(ad.context,ad.sid);
            } else if (sourceName.equals("IronSourceAdapter")) {

                StatsReporter.reportIsisShow(ad.context,ad.sid);
            } else if (sourceName.equals("UnityAdapter")) {

                StatsReporter.reportClzEvent(ad.context,"unis",ad.sid);
            } else {
                StatsReporter.reportAdmobShow(ad.context,ad.sid);
            }
        }
    }

    // 广告跳转其他界面回调
    @Override
    public void onAdLeftApplication() {
        AdMobInterstitialNative ad = this.currentAd;
        if (ad != null) {
            PkxDataCallBack callback = ad.callback;
            if (callback != null) {
                callback.onClick();
            }
            // The "admobis_click" broadcast carries elapsedRealtime (time since boot, not
            // wall-clock time), the app's package name and the sid. It is sent before the
            // per-adapter click report.
            Intent intent = new Intent("admobis_click");
            intent.putExtra("time", SystemClock.elapsedRealtime());
            intent.putExtra("pkg", ad.context.getPackageName());
            intent.putExtra("sid", ad.sid);
            ad.context.sendBroadcast(intent);
            String sourceName = ad.adapterName;
            // Uses the same adapter mapping as onAdClosed but with click reports; "UnityAdapter"
            // goes to reportTctcEvent with "unis", and unknown names fall back to the AdMob click
            // report.
            if (sourceName.equals("AdMobAdapter")) {

                StatsReporter.reportAdmobClick(ad.context,ad.sid);
            } else if (sourceName.equals("ApplovinAdapter")) {

                StatsReporter.reportAlisHit(ad.context,ad.sid);
            } else if (sourceName.equals("FacebookAdapter")) {

                StatsReporter.reportFbisClick(ad.context,ad.sid);
            } else if (sourceName.equals("IronSourceAdapter")) {

                StatsReporter.reportIsisClick(ad.context,ad.sid);
            } else if (sourceName.equals("UnityAdapter")) {

                StatsReporter.reportTctcEvent(ad.context,"unis",ad.sid);
            } else {
                StatsReporter.reportAdmobClick(ad.context,ad.sid);
            }
        }
    }

}
