// Stand-in for the bidding native ad of Google Mobile Ads' Facebook adapter: it holds the callback
// for the ad's events that mediation gives it once the ad is loaded.
package com.google.ads.mediation.facebook.rtb;

import com.google.android.gms.ads.mediation.MediationNativeAdCallback;

public class FacebookRtbNativeAd {
    public MediationNativeAdCallback mNativeAdCallback;
}
