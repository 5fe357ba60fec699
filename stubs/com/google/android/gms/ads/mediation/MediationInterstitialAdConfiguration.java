// Stand-in for Google Mobile Ads' mediated interstitial configuration (API before 20.0): it
// carries nothing the project reads.
package com.google.android.gms.ads.mediation;

public class MediationInterstitialAdConfiguration {
}
