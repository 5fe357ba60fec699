package com.weldedex.promo.sf.interstitial;

import com.galvotor.CarpError;
import com.weldedex.promo.sf.stump.IPromoAd;

/**
 * The app's listener of a PromoInterstitial, called on the main thread.
 */
public interface InterstitialPromoListener {
    void onLoaded(IPromoAd ad);

    /**
     * The failed ad is passed too, so one listener can tell several ads apart.
     */
    void onError(IPromoAd ad, CarpError error);

    void onClicked(IPromoAd ad);

    void onDisplayed(IPromoAd ad);

    void onDismissed(IPromoAd ad);
}
