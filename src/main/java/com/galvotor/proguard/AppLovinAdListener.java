/*
 * Forwards AppLovin load results to InterstitialLoader's static handlers for its owner. A received
 * ad is passed along with the ad field, which the constructor leaves null, and a failure passes on
 * the SDK's integer error code.
 */
package com.galvotor.proguard;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

public class AppLovinAdListener implements AppLovinAdLoadListener {

    public final InterstitialLoader owner;
    public AppLovinInterstitialNative ad;

    public AppLovinAdListener(InterstitialLoader owner) {
        this.owner = owner;
        this.ad = null;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        InterstitialLoader.onAdLoaded(owner, ad, appLovinAd);
    }

    @Override
    public void failedToReceiveAd(int i) {
        InterstitialLoader.onAdFailed(owner, i);
    }
}
