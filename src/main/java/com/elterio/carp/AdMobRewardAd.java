/*
 * Wraps the AdMob rewarded ad that AdMobRewardedManager loaded last, so the SDK can check and show
 * it as the "admobv" channel.
 */
package com.elterio.carp;

import android.content.Context;

import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * The AdMob rewarded ad just loaded, as AdMobRewardLoader hands it on.
 */
public final class AdMobRewardAd extends AbstractRewardedAd {
    /**
     * Read once when the object is made, so the object must be made after the load callback sets
     * lastLoaded; a later load doesn't change the ad held here.
     */
    private final RewardedAd ad = AdMobRewardedManager.lastLoaded;

    @Override
    public String getId() {
        return "admobv";
    }

    @Override
    public void show(Context context, int sid) {
        AdMobRewardedManager.show(ad, context, sid);
        EventReporter.reportAdmobv(context, sid, 0);
    }

    @Override
    public boolean isLoaded() {
        return ad.isLoaded();
    }

    @Override
    public boolean release() {
        return false;
    }
}
