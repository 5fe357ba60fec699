// Stand-in for Google Mobile Ads' native mediation ad request (API before 20.0).
package com.google.android.gms.ads.mediation;

public interface NativeMediationAdRequest extends MediationAdRequest {
}
