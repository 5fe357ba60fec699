// Stand-in for Google Mobile Ads' rewarded ad (API 17.2 to 19.x), which can't be had here. A load
// answers on the main looper with onRewardedAdLoaded, or onRewardedAdFailedToLoad(NO_FILL) while
// MobileAds.failLoads is set. show opens the ad, grants its reward and closes it, as if the user
// watched it and closed it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobileAds.failLoads) {
                callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                return;
            }
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        boolean wasLoaded = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!wasLoaded) {
                callback.onRewardedAdFailedToShow(0);
                return;
            }
            callback.onRewardedAdOpened();
            // Fixed here at amount 1, typed by unit id; the library grants the unit's configured
            // reward.
            callback.onUserEarnedReward(new RewardItem() {
                @Override
                public String getType() {
                    return adUnitId;
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
            callback.onRewardedAdClosed();
        });
    }
}
