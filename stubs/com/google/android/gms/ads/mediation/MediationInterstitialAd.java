// Stand-in for Google Mobile Ads' mediated interstitial (API before 20.0).
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationInterstitialAd {
    void showAd(Context context);
}
