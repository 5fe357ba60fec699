/*
 * Bridges the ad network's initialization result to a FacebookRewardedAd. On success it starts
 * loading the ad for the stored zone id with the stored context. On failure it builds an error
 * message and passes it to the owner's mediation load callback when one is set.
 */
package com.galvotor.proguard;

import android.content.Context;

import com.google.ads.mediation.facebook.FacebookRewardedAd;

/**
 * An implementation of {@link AdNetworkInitializer.AdInitCallback} that allows loading ads to be triggered after the
 * SDK has initialized.
 */
public class FacebookLoadCallback implements AdNetworkInitializer.AdInitCallback {

    public final FacebookRewardedAd owner;
    public final Context appContext;
    public final String zoneId;

    public FacebookLoadCallback(FacebookRewardedAd owner, Context appContext, String zoneId) {
        this.owner = owner;
        this.appContext = appContext;
        this.zoneId = zoneId;
    }

    @Override
    public void onSuccess() {
        owner.loadAd(appContext, zoneId);
    }

    @Override
    public void onFailure(String s) {
        // The network's reason is appended after a fixed prefix to form the message passed on.
        String msg = FilePathUtils.concat("Failed to load ad from Facebook: ", s);
        if (owner.mMediationAdLoadCallback != null) {
            owner.mMediationAdLoadCallback.onFailure(msg);
        }
    }
}
