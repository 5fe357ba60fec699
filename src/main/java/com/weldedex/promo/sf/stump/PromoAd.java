package com.weldedex.promo.sf.stump;

/**
 * The promo interstitial, which InterstitialManager hands to the listener as its IPromoAd.
 */
public interface PromoAd extends IPromoAd {
}
