/*
 * Runnable that destroys an AdmobNativeAd's AdView and then clears the field, so the ad stops
 * holding the destroyed view.
 */
package com.galvotor.proguard;

public class AdViewDestroyTask implements Runnable {
    private final AdmobNativeAd ad;

    public AdViewDestroyTask(AdmobNativeAd ad) {
        this.ad = ad;
    }

    public void run() {
        ad.adView.destroy();
        ad.adView = null;
    }
}
