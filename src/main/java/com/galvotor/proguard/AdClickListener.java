package com.galvotor.proguard;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

/**
 * A click on an AppLovin interstitial reaches the holder's callback and the "alis" click report.
 */
public class AdClickListener implements AppLovinAdClickListener {
    public final AppLovinInterstitialNative owner;

    public AdClickListener(AppLovinInterstitialNative owner) {
        this.owner = owner;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        // The callback is optional.
        if (owner.dataCallback != null) {
            owner.dataCallback.onClick();
        }
        // The click report is sent even when no callback is set.
        StatsReporter.reportAlisHit(owner.context, owner.sid);
    }
}
