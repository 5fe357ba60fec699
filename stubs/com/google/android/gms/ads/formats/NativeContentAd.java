// Stand-in for Google Mobile Ads' content native ad (API before 20.0): the texts come from the
// unit id (see NativeAd); it has no logo.
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {
    public NativeContentAd(String adUnitId, java.io.File imageDir, com.google.android.gms.ads.AdListener adListener) {
        super(adUnitId, imageDir, adListener);
    }

    public NativeAd.Image getLogo() {
        return null;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
