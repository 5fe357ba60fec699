/*
 * Forwards AppLovin display callbacks to the owning AppLovinInterstitialNative, reporting the show
 * through StatsReporter and marking the owner dismissed once the ad is hidden.
 */
package com.galvotor.proguard;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinDisplayListener implements AppLovinAdDisplayListener {
    public final AppLovinInterstitialNative owner;

    public AppLovinDisplayListener(AppLovinInterstitialNative owner) {
        this.owner = owner;
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        // Display is reported under the owner's sid; hiding dismisses the holder.
        StatsReporter.reportShowEnd(owner.context, owner.sid, "669");
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        // The owner is notified before its dismissed flag is set, so anything it runs on dismissal
        // still sees the flag as it was before this hide.
        owner.notifyDismissed();
        owner.dismissed = true;
    }
}
