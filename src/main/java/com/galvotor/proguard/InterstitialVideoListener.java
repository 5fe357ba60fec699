/*
 * Forwards video ad events to the listener of the owning Interstitial. Only click, close and start
 * are handled; playable, completed, error and end are ignored. Close stores the dismiss time per
 * placement, and start sends a show-end stat before reporting the ad as presented.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;
import com.galvotor.Interstitial;
import com.elterio.carp.video.CarpResult;
import com.elterio.carp.video.PkxVideoListener;

/**
 * A {@link PkxVideoListener} that forwards video events to the listener of an {@link Interstitial}.
 */
public class InterstitialVideoListener implements PkxVideoListener {

    public final Interstitial interstitial;

    public InterstitialVideoListener(final Interstitial interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void onClick() {
        if (Interstitial.getInterstitialListener(interstitial) != null) {
            Interstitial.getInterstitialListener(interstitial).onClicked();
        }
    }

    @Override
    public void onClose() {
        // The dismiss time is stored even when no listener is set.
        PrefsManager.getInstance(Interstitial.getContext(interstitial)).setLastDismissTime(Interstitial.getPlacementId(interstitial), System.currentTimeMillis());
        if (Interstitial.getInterstitialListener(interstitial) != null) {
            Interstitial.getInterstitialListener(interstitial).onDismissed();
        }
    }

    @Override
    public void onPlayable() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onStart() {
        // The stat is sent before onPresent, with a code distinct from the native listener's error
        // code.
        StatsReporter.reportShowEnd(Interstitial.getContext(interstitial), Interstitial.getPlacementId(interstitial), "660");
        if (Interstitial.getInterstitialListener(interstitial) != null) {
            Interstitial.getInterstitialListener(interstitial).onPresent();
        }
    }

    @Override
    public void onError(CarpError carpError) {

    }

    @Override
    public void onEnd(CarpResult carpResult) {

    }
}
