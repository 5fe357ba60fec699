package com.weldedex.promo.sf.stump;

/**
 * The promo interstitial, which InterstitialManager hands to the listener as its InterstitialAd2.
 */
public interface PromoAd extends InterstitialAd2 {
}
