// Stand-in for Google Mobile Ads' mediation ad request (API before 20.0): it carries nothing the
// project reads.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
