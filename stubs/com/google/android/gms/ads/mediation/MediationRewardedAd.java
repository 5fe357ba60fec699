// Stand-in for Google Mobile Ads' mediated rewarded ad (API before 20.0): the project calls none of
// its members.
package com.google.android.gms.ads.mediation;

public interface MediationRewardedAd {
}
