/*
 * Interstitial callbacks that add dismissed and displayed events to VideoCallback.
 */
package com.weldedex.promo.sf.interstitial;

import com.galvotor.proguard.VideoCallback;

public interface InterstitialPithListener extends VideoCallback {
    void onInterstitialDismissed();

    void onInterstitialDisplayed();
}
