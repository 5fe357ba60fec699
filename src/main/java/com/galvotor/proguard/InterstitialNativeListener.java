/*
 * Forwards display, click, dismiss and error events of a native ad to the listener of the owning
 * Interstitial, checking for null on each call since it may be unset. Dismissals and errors also
 * update state: a dismiss stores its time per placement, and an error sends a show-end stat.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;
import com.galvotor.Interstitial;
import com.galvotor.PkxListener;
import com.galvotor.PkxNative;

/**
 * An implementation of {@link PkxListener} that proxies events to the listener attached to
 * the parent interstitial associated with the listener.
 */
public class InterstitialNativeListener extends PkxListener {

    public final Interstitial interstitial;

    public InterstitialNativeListener(Interstitial interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void onDisplayed(final PkxNative pkxNative) {
        if (Interstitial.getInterstitialListener(interstitial) != null) {
            Interstitial.getInterstitialListener(interstitial).onPresent();
        }
    }

    @Override
    public void onClick(final PkxNative pkxNative) {
        if (Interstitial.getInterstitialListener(interstitial) != null) {
            Interstitial.getInterstitialListener(interstitial).onClicked();
        }
    }

    @Override
    public void onDismissed(final PkxNative pkxNative) {
        // The dismiss time is stored before the listener check, so it is kept even when no
        // listener is set.
        PrefsManager.getInstance(Interstitial.getContext(interstitial)).setLastDismissTime(Interstitial.getPlacementId(interstitial), System.currentTimeMillis());
        if (Interstitial.getInterstitialListener(interstitial) != null) {
            Interstitial.getInterstitialListener(interstitial).onDismissed();
        }
    }

    @Override
    public void onLoaded(final PkxNative pkxNative) {
        // The ad registers for interaction with a null view as soon as it loads, with no separate
        // display step.
        pkxNative.registerViewForInteraction(null);

    }

    @Override
    public void onError(final PkxNative pkxNative, final CarpError carpError) {
        if (Interstitial.getInterstitialListener(interstitial) != null) {

            // Communicate failure upstream.
            Interstitial.getInterstitialListener(interstitial).onShowFail(1001);
        }
        // The show-end stat is sent even when no listener is set, using this class's own code.
        StatsReporter.reportShowEnd(Interstitial.getContext(interstitial), Interstitial.getPlacementId(interstitial), "917");
    }
}
