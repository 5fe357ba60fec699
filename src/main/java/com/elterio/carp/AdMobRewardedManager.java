/*
 * Loads AdMob rewarded ads and shows them, sending each sid's results to the load and show
 * callbacks that were set for that sid in static maps. loadAd puts the loaded ad in lastLoaded
 * before it calls the sid's load callback, so that callback can take the ad from there. show later
 * hands the sid's show callback to AdMob. Each map keeps one callback per sid, and a later set
 * replaces the earlier one.
 */
package com.elterio.carp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.galvotor.proguard.ActivityMonitor;
import com.elterio.carp.video.PkxVideoSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads and shows AdMob rewarded ads per sid, with the callbacks each sid's loader registers.
 */
public class AdMobRewardedManager {
    /**
     * Simple class name of the mediation adapter of the last loaded ad.
     */
    public static String adapterName = "AdMobAdapter";
    static RewardedAd lastLoaded;
    static final Map<Integer, RewardedAdLoadCallback> loadCallbacks = new HashMap<>();
    static final Map<Integer, RewardedAdCallback> showCallbacks = new HashMap<>();

    public static void setLoadCallback(int sid, RewardedAdLoadCallback callback) {
        loadCallbacks.put(sid, callback);
    }

    public static void setShowCallback(int sid, RewardedAdCallback callback) {
        showCallbacks.put(sid, callback);
    }

    public static void loadAd(String unitId, final int sid) {
        // In test mode the test unit id is used instead of the given one.
        final RewardedAd ad = new RewardedAd(VideoSdkCore.appContext,
                PkxVideoSDK.boomIsTest ? PkxVideoSDK.boomTestUnitId : unitId);
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!TextUtils.isEmpty(PkxVideoSDK.boomTestDeviceId)) {
            builder.addTestDevice(PkxVideoSDK.boomTestDeviceId);
        }
        ad.loadAd(builder.build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                String name = ad.getMediationAdapterClassName();
                if (name != null) {
                    // Keeps the part after the last dot, e.g. "a.b.AdMobAdapter" gives
                    // "AdMobAdapter"; a name with no dot stays whole, because lastIndexOf returns
                    // -1 and the substring starts at 0.
                    adapterName = name.substring(name.lastIndexOf(".") + 1);
                }
                // Set before the sid's callback runs, so an AdMobRewardAd made in that callback
                // wraps this ad.
                lastLoaded = ad;
                loadCallbacks.get(sid).onRewardedAdLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                loadCallbacks.get(sid).onRewardedAdFailedToLoad(errorCode);
            }
        });
    }

    static void show(RewardedAd ad, Context context, int sid) {
        // AdMob shows from an Activity; when the context isn't one, the current activity from
        // ActivityMonitor is used.
        Activity activity = context instanceof Activity ? (Activity) context
                : ActivityMonitor.getInstance().getCurrentActivity();
        ad.show(activity, showCallbacks.get(sid));
    }
}
