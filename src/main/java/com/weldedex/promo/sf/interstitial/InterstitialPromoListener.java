package com.weldedex.promo.sf.interstitial;

import com.galvotor.CarpError;
import com.weldedex.promo.sf.stump.InterstitialAd2;

/**
 * The app's listener of a PromoInterstitial, called on the main thread.
 */
public interface InterstitialPromoListener {
    void onLoaded(InterstitialAd2 ad);

    void onError(InterstitialAd2 ad, CarpError error);

    void onClicked(InterstitialAd2 ad);

    void onDisplayed(InterstitialAd2 ad);

    void onDismissed(InterstitialAd2 ad);
}
