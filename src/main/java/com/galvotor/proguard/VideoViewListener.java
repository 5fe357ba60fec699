/*
 * Bridges MediaView video events to the owning FacebookRtbNativeAd, forwarding only completion to
 * its native ad callback; volume, play, pause and fullscreen events are ignored.
 */
package com.galvotor.proguard;

import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.google.ads.mediation.facebook.rtb.FacebookRtbNativeAd;

public class VideoViewListener implements MediaViewListener {
    public final FacebookRtbNativeAd owner;

    public VideoViewListener(FacebookRtbNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void onVolumeChange(MediaView mediaView, float v) {

    }

    @Override
    public void onPause(MediaView mediaView) {

    }

    @Override
    public void onPlay(MediaView mediaView) {

    }

    @Override
    public void onComplete(MediaView mediaView) {
        // Completion is forwarded only while the owner holds a callback; without one the event is
        // dropped.
        if (owner.mNativeAdCallback != null) {
            owner.mNativeAdCallback.onVideoComplete();
        }
    }

    @Override
    public void onEnterFullscreen(MediaView mediaView) {

    }

    @Override
    public void onExitFullscreen(MediaView mediaView) {

    }

    @Override
    public void onFullscreenBackground(MediaView mediaView) {

    }

    @Override
    public void onFullscreenForeground(MediaView mediaView) {

    }
}
