/*
 * Callback run once the ad network initializer finishes. On success it has the FacebookAdapter
 * create and load an interstitial with the context, placement id and request captured at
 * construction. On failure the message is dropped and the adapter's interstitial listener, if set,
 * hears of a failed load with code 0.
 */
package com.galvotor.proguard;

import android.content.Context;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.mediation.MediationAdRequest;

public class FbInterstitialLoadTask implements AdNetworkInitializer.AdInitCallback {

    private final FacebookAdapter adapter;
    private final Context context;
    private final String placementId;
    private final MediationAdRequest request;

    public FbInterstitialLoadTask(FacebookAdapter adapter,
                           Context context,
                           String placementId,
                           MediationAdRequest request) {
        this.adapter = adapter;
        this.context = context;
        this.placementId = placementId;
        this.request = request;
    }

    @Override
    public void onSuccess() {
        adapter.createAndLoadInterstitial(context, placementId, request);
    }

    @Override
    public void onFailure(String message) {
        // With no interstitial listener on the adapter, the failure is not reported anywhere.
        if (adapter.mInterstitialListener != null) {
            adapter.mInterstitialListener.onAdFailedToLoad(adapter, 0);
        }
    }
}
