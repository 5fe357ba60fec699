// Stand-in for Google Mobile Ads' callback for a mediated native ad's events.
package com.google.android.gms.ads.mediation;

public interface MediationNativeAdCallback {
    void onVideoComplete();
}
