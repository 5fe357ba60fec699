/*
 * Adapts one loaded TTRewardVideoAd to RewardAdSource under the id "buv". Both readiness checks
 * only test that the wrapped ad is non-null.
 */
package com.elterio.carp;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galvotor.proguard.ActivityMonitor;

/**
 * Wraps one loaded TTRewardVideoAd and shows it on the activity ActivityMonitor reports as
 * current.
 */
public final class BuRewardAd implements RewardAdSource {

    private TTRewardVideoAd rewardVideoAd;

    public BuRewardAd(TTRewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public final String getId() {
        return "buv";
    }

    @Override
    public final void show(Context context, int sid) {
        // Event 0 is reported right after asking the SDK to show. Later show events come from
        // BuRewardLoader's interaction listener.
        rewardVideoAd.showRewardVideoAd(ActivityMonitor.getInstance().getCurrentActivity());
        EventReporter.reportBuv(context, sid, 0);
    }

    @Override
    public final boolean isLoaded() {
        return rewardVideoAd != null;
    }

    @Override
    public final boolean release() {
        // Keeps the wrapped ad, so isLoaded and isReady stay true after release.
        return true;
    }

    @Override
    public final boolean isReady() {
        return rewardVideoAd != null;
    }
}
