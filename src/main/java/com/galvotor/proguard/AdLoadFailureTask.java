/*
 * Runnable that reports a failed load to the FacebookRewardedAd's mediation load callback, always
 * with the fixed message "Error".
 */
package com.galvotor.proguard;

import com.google.ads.mediation.facebook.FacebookRewardedAd;

public class AdLoadFailureTask implements Runnable {

    public final FacebookRewardedAd loader;

    public AdLoadFailureTask(FacebookRewardedAd loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.mMediationAdLoadCallback.onFailure("Error");
    }
}
