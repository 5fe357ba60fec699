// Stand-in for Google Mobile Ads' mediated native ad mapper (API before 20.0).
package com.google.android.gms.ads.mediation;

public class NativeAdMapper {
}
