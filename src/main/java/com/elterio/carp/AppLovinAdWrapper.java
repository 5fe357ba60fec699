/*
 * Wraps one preloaded AppLovin incentivized interstitial, together with the four listeners it must
 * be shown with, as a RewardAdSource. The AppLovinRewardedAdapter builds it after a load succeeds
 * and hands it over through notifyState. show passes the stored listeners to the interstitial and
 * reports a show event. release dismisses the interstitial and nulls every field, so after it show
 * does nothing and isLoaded and isReady return false.
 */
package com.elterio.carp;

import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public final class AppLovinAdWrapper implements RewardAdSource {

    /**
     * Owned by this wrapper once the loader passes it in; the loader clears its own reference at
     * that point.
     */
    private AppLovinIncentivizedInterstitial interstitial;
    private AppLovinAdRewardListener rewardListener;
    private AppLovinAdVideoPlaybackListener videoPlaybackListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    public AppLovinAdWrapper(AppLovinIncentivizedInterstitial interstitial, AppLovinAdRewardListener rewardListener,
                      AppLovinAdVideoPlaybackListener videoPlaybackListener, AppLovinAdDisplayListener displayListener,
                      AppLovinAdClickListener clickListener) {

        this.interstitial = interstitial;
        this.rewardListener = rewardListener;
        this.videoPlaybackListener = videoPlaybackListener;
        this.displayListener = displayListener;
        this.clickListener = clickListener;
    }

    @Override
    public final String getId() {

        // Matches the name the AppLovinRewardedAdapter passes to its superclass, so both sides
        // report under the same id.
        return "applovinvideo";
    }

    @Override
    public final void show(Context context, int sid) {

        // Once release has cleared the fields, show does nothing.
        if (interstitial != null) {
            interstitial.show(context, rewardListener, videoPlaybackListener, displayListener, clickListener);
            EventReporter.reportApplovinVideo(context, sid, 0);
        }
    }

    @Override
    public final boolean isReady() {

        return isLoaded();
    }

    @Override
    public final boolean release() {

        if (interstitial != null) {
            interstitial.dismiss();
        }
        // The fields are cleared even when interstitial was already null, and release returns true
        // in every case.
        interstitial = null;
        rewardListener = null;
        videoPlaybackListener = null;
        displayListener = null;
        clickListener = null;
        return true;
    }

    @Override
    public final boolean isLoaded() {

        // Readiness comes from the SDK's own check, guarded so a released wrapper answers false
        // instead of dereferencing null.
        return interstitial != null && interstitial.isAdReadyToDisplay();
    }
}
