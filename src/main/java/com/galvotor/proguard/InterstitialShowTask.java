package com.galvotor.proguard;

import com.galvotor.Interstitial;

/**
 * Shows an Interstitial on the main thread: a loaded hybrid video plays, otherwise the cached ad
 * shows.
 */
public class InterstitialShowTask implements Runnable {
    public final Interstitial interstitial;

    public InterstitialShowTask(Interstitial interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void run() {
        // Falls back to the cached ad when video is off, no video ad exists, or the video is not
        // yet playable.
        if (interstitial.videoEnabled && interstitial.videoAd != null && interstitial.videoAd.isCarpPlayable()) {
            interstitial.videoAd.playCarp(interstitial.context);
        } else {
            Interstitial.showCachedAd(interstitial);
        }
    }
}
