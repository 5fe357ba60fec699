package com.galvotor.proguard;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * The display events of an AppLovin interstitial before AppLovinInterstitialNative swaps in AppLovinDisplayListener:
 * the first display reaches the callback once, and hiding dismisses the holder.
 */
public class AdDisplayListener implements AppLovinAdDisplayListener {
    public final AppLovinInterstitialNative owner;

    public AdDisplayListener(AppLovinInterstitialNative owner) {
        this.owner = owner;
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        // The rendered flag lets only the first adDisplayed reach the callback.
        if (owner.dataCallback != null && !owner.rendered) {
            owner.dataCallback.onDisplayed();
        }
        // Set even without a callback, so a callback attached later never hears that first
        // display.
        owner.rendered = true;
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        owner.notifyDismissed();
        // Set after notifyDismissed, so that call still sees the earlier value.
        owner.dismissed = true;
    }
}
