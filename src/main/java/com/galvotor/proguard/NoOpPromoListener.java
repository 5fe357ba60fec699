/*
 * Interstitial promo listener that ignores every event: the loaded, error, clicked, displayed and
 * dismissed callbacks all return at once without touching any state.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;
import com.galvotor.Interstitial;
import com.weldedex.promo.sf.interstitial.InterstitialPromoListener;
import com.weldedex.promo.sf.stump.IPromoAd;

public class NoOpPromoListener implements InterstitialPromoListener {

    /**
     * The Interstitial argument is not stored, so the listener keeps no reference to it.
     */
    public NoOpPromoListener(Interstitial interstitial){
    }

    @Override
    public void onLoaded(IPromoAd interstitialAd2) {
    }

    @Override
    public void onError(IPromoAd interstitialAd2, CarpError carpError) {
    }

    @Override
    public void onClicked(IPromoAd interstitialAd2) {
    }

    @Override
    public void onDisplayed(IPromoAd interstitialAd2) {
    }

    @Override
    public void onDismissed(IPromoAd interstitialAd2) {
    }
}
