package com.weldedex.promo.sf.stump;

/**
 * A promo ad of the SDK's own server: the promo video and, through PromoAd, the promo interstitial.
 */
public interface IPromoAd {
    /**
     * Asynchronous; the result reaches the listener, not this call's return.
     */
    void load();

    boolean isReadyToShow();

    void destroy();
}
