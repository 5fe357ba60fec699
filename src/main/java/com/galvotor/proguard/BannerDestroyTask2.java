package com.galvotor.proguard;

public class BannerDestroyTask2 implements Runnable {
    private final AdmobNativeAd ad;

    public BannerDestroyTask2(AdmobNativeAd ad) {
        this.ad = ad;
    }

    /**
     * Clears adView after destroying it, so the task can run only once per ad.
     */
    public void run() {
        ad.adView.destroy();
        ad.adView = null;
    }
}
