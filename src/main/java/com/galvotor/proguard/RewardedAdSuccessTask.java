package com.galvotor.proguard;

import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;

public class RewardedAdSuccessTask implements Runnable {

    public final RewardedAdLoader loader;

    public RewardedAdSuccessTask(RewardedAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // Keeps the callback returned by onSuccess so later rewarded-ad events can go through it.
        loader.mRewardedAdCallback = (MediationRewardedAdCallback) loader.mMediationAdLoadCallback.onSuccess(loader);
    }
}
