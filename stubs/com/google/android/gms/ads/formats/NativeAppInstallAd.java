// Stand-in for Google Mobile Ads' app-install native ad (API before 20.0): the texts come from
// the unit id (see NativeAd); it has no icon and no star rating.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {
    public NativeAppInstallAd(String adUnitId, java.io.File imageDir, com.google.android.gms.ads.AdListener adListener) {
        super(adUnitId, imageDir, adListener);
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
