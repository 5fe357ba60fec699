/*
 * Callback run once the ad network initializer finishes. On success it has the FacebookAdapter
 * create and load a native ad from the stored context, placement id, request and extras. On
 * failure it reports code 0 to the adapter's native listener when one is set.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookMediationAdapter;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;

public class NativeLoadTask implements AdNetworkInitializer.AdInitCallback {

    private final FacebookAdapter adapter;
    private final Context context;
    private final String placementId;
    private final NativeMediationAdRequest request;
    private final Bundle extras;

    public NativeLoadTask(FacebookAdapter adapter,
                   Context context,
                   String placementId,
                   NativeMediationAdRequest request,
                   Bundle extras) {
        this.adapter = adapter;
        this.context = context;
        this.placementId = placementId;
        this.request = request;
        this.extras = extras;
    }

    @Override
    public void onSuccess() {
        adapter.createAndLoadNativeAd(context, placementId, request, extras);
    }

    @Override
    public void onFailure(String message) {
        String tag = FacebookMediationAdapter.TAG;
        String logMessage = "Failed to load ad from Facebook: " + message;
        // Without a native listener the failure goes unreported, and the failure message is not
        // passed on.
        if (adapter.mNativeListener != null) {
            adapter.mNativeListener.onAdFailedToLoad(adapter, 0);
        }
    }
}
