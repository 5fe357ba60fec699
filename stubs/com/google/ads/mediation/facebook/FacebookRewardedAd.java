// Stand-in for the rewarded ad of Google Mobile Ads' Facebook adapter (API before 20.0): it holds the
// load callback mediation hands it and the ad-event callback a successful load gets back. loadAd
// answers on the main looper through the adapter's own tasks that the project carries: the success
// task, or the failure task while AudienceNetworkAds.failLoads is set.
package com.google.ads.mediation.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.AudienceNetworkAds;
import com.galvotor.proguard.AdLoadFailureTask;
import com.galvotor.proguard.RewardedAdSuccessTask;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;

public class FacebookRewardedAd implements MediationRewardedAd {
    public MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mMediationAdLoadCallback;
    public MediationRewardedAdCallback mRewardedAdCallback;

    public FacebookRewardedAd(MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        mMediationAdLoadCallback = callback;
    }

    public void loadAd(Context context, String placementId) {
        new Handler(Looper.getMainLooper()).post(AudienceNetworkAds.failLoads
                ? new AdLoadFailureTask(this) : new RewardedAdSuccessTask(this));
    }
}
