// Stand-in for Google Mobile Ads' entry class (API before 20.0), which can't be had here. It holds
// the switch that makes this stand-in's loads fail; only a test sets it.
package com.google.android.gms.ads;

public class MobileAds {
    /** When true, every load answers with AdRequest.ERROR_CODE_NO_FILL. */
    public static boolean failLoads;
}
