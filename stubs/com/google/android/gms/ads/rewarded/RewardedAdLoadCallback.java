// Stand-in for Google Mobile Ads' rewarded ad load callback (API 17.2 to 19.x).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
