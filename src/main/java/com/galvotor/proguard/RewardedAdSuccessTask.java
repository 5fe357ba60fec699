/*
 * Runnable that reports a successful load to the mediation load callback and stores the
 * rewarded-ad callback it returns on the FacebookRewardedAd.
 */
package com.galvotor.proguard;

import com.google.ads.mediation.facebook.FacebookRewardedAd;

public class RewardedAdSuccessTask implements Runnable {

    public final FacebookRewardedAd loader;

    public RewardedAdSuccessTask(FacebookRewardedAd loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.mRewardedAdCallback = loader.mMediationAdLoadCallback.onSuccess(loader);
    }
}
