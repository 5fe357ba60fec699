// Stand-in for the IronSource adapter of Google Mobile Ads mediation (API before 20.0): the
// project reaches only the interstitial listener the adapter reports to, through `a`.
package com.google.ads.mediation.ironsource;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

public class IronSourceAdapter implements MediationInterstitialAdapter {
    private MediationInterstitialListener interstitialListener;

    public static MediationInterstitialListener a(IronSourceAdapter adapter) {
        return adapter.interstitialListener;
    }
}
