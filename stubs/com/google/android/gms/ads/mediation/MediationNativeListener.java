// Stand-in for Google Mobile Ads' listener that a native adapter reports to (API before 20.0).
package com.google.android.gms.ads.mediation;

public interface MediationNativeListener {
    void onAdLoaded(MediationNativeAdapter adapter, NativeAdMapper ad);

    void onAdFailedToLoad(MediationNativeAdapter adapter, int errorCode);

    void onVideoEnd(MediationNativeAdapter adapter);
}
