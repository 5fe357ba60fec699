// Stand-in for Google Mobile Ads' mediation interstitial adapter type (API before 20.0).
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialAdapter {
}
