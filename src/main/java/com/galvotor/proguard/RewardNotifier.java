/*
 * Runnable that finishes a rewarded video on the rewarded ad's callback and then grants the stored
 * reward item.
 */
package com.galvotor.proguard;

import com.google.ads.mediation.facebook.FacebookRewardedAd;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardNotifier implements Runnable {
    public final FacebookRewardedAd owner;
    public final RewardItem reward;

    public RewardNotifier(FacebookRewardedAd owner, RewardItem reward) {
        this.owner = owner;
        this.reward = reward;
    }

    @Override
    public void run() {
        // mRewardedAdCallback must be non-null when this runs.
        owner.mRewardedAdCallback.onVideoComplete();
        owner.mRewardedAdCallback.onUserEarnedReward(reward);
    }
}
