package com.galvotor.proguard;

import com.galvotor.CarpError;
import com.galvotor.Interstitial;
import com.weldedex.promo.sf.interstitial.InterstitialPromoListener;
import com.weldedex.promo.sf.stump.InterstitialAd2;

/**
 * Every callback is empty and the Interstitial passed in is not kept, so promo events have no
 * effect.
 */
public class NoOpPromoListener implements InterstitialPromoListener {

    public NoOpPromoListener(Interstitial interstitial){
    }

    @Override
    public void onLoaded(InterstitialAd2 interstitialAd2) {
    }

    @Override
    public void onError(InterstitialAd2 interstitialAd2, CarpError carpError) {
    }

    @Override
    public void onClicked(InterstitialAd2 interstitialAd2) {
    }

    @Override
    public void onDisplayed(InterstitialAd2 interstitialAd2) {
    }

    @Override
    public void onDismissed(InterstitialAd2 interstitialAd2) {
    }
}
