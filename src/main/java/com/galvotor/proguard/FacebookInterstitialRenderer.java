/*
 * Adapts a Facebook InterstitialAd to Google's mediation interstitial interface. The caller builds
 * it with the mediation config and load callback, then calls render, which creates the Facebook ad
 * from the "pubid" server parameter, registers this object as its listener and starts loading.
 * Facebook listener events are then translated: load success and error go to loadCallback, while
 * click, display and dismiss go to the callback returned by onSuccess. showAd displays the ad once
 * Facebook reports it as loaded.
 */
package com.galvotor.proguard;

import android.content.Context;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

public class FacebookInterstitialRenderer implements MediationInterstitialAd, InterstitialAdListener {

    public MediationInterstitialAdConfiguration adConfig;
    public MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> loadCallback;
    /**
     * Null until onAdLoaded runs. The event handlers check it, so events that arrive before the
     * load succeeds are dropped.
     */
    public MediationInterstitialAdCallback callback;
    public InterstitialAd facebookAd;

    public FacebookInterstitialRenderer(MediationInterstitialAdConfiguration adConfig,
                                 MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> loadCallback) {
        this.adConfig = adConfig;
        this.loadCallback = loadCallback;
    }

    public void render() {
        facebookAd = new InterstitialAd(adConfig.getContext(), adConfig.getServerParameters().getString("pubid"));
        facebookAd.setAdListener(this);
        facebookAd.loadAd();
    }

    /** 回调接口 */

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        // loadCallback.onSuccess returns the callback that later events must use, so it is stored
        // here.
        callback = loadCallback.onSuccess(this);
    }

    @Override
    public void onError(com.facebook.ads.Ad ad, AdError adError) {
        loadCallback.onFailure(adError.getErrorMessage());
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
        if (callback != null) {
            callback.onAdLeftApplication();
        }
    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
        if (callback != null) {
            callback.onAdOpened();
        }
    }

    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
        if (callback != null) {
            callback.onAdClosed();
        }
    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {
    }

    /** AdMob调用，向Facebook发出SDK广告 */

    @Override
    public void showAd(Context context) {
        // facebookAd is set only by render, so render must run first. If the ad has not loaded
        // yet, the call does nothing.
        if (facebookAd.isAdLoaded()) {
            facebookAd.show();
        }
    }

}
