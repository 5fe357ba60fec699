/*
 * Wraps a Facebook RewardedVideoAd as a RewardAdSource; showing it also reports the show for the
 * given sid.
 */
package com.elterio.carp;

import android.content.Context;

import com.facebook.ads.RewardedVideoAd;

public final class FacebookRewardedAd extends AbstractRewardedAd {
    private final RewardedVideoAd rewardedAd;

    public FacebookRewardedAd(RewardedVideoAd adObj) {
        this.rewardedAd = adObj;
    }

    @Override
    public final String getId() {
        return "facebook";
    }

    @Override
    public final void show(Context context, int sid) {
        this.rewardedAd.show();
        EventReporter.reportFacebook(context, sid, 0);
    }

    @Override
    public final boolean release() {
        // Destroys the wrapped ad and always returns false.
        this.rewardedAd.destroy();
        return false;
    }

    @Override
    public final boolean isLoaded() {
        // An invalidated ad counts as not loaded, even when loading finished.
        return this.rewardedAd.isAdLoaded() && !this.rewardedAd.isAdInvalidated();
    }
}
