package com.galvotor.proguard;

public class AdLoadFailureTask implements Runnable {

    public final RewardedAdLoader loader;

    public AdLoadFailureTask(RewardedAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // Failure is always reported with the same fixed message.
        loader.mMediationAdLoadCallback.onFailure("Error");
    }
}
