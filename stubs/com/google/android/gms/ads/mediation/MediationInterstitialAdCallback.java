// Stand-in for Google Mobile Ads' callback for a mediated interstitial's events (API before 20.0).
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialAdCallback {
    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();
}
