/*
 * Media view listener for the Facebook mediation adapter that acts only when video playback
 * completes: it forwards onVideoEnd to the adapter's native listener. Every other callback is
 * ignored.
 */
package com.galvotor.proguard;

import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.google.ads.mediation.facebook.FacebookAdapter;

public class FacebookVideoListener implements MediaViewListener {

    public final FacebookAdapter.h listener;

    public FacebookVideoListener(FacebookAdapter.h listener) {
        this.listener = listener;
    }

    @Override
    public void onVolumeChange(MediaView mediaView, float volume) {

    }

    @Override
    public void onPause(MediaView mediaView) {

    }

    @Override
    public void onPlay(MediaView mediaView) {

    }

    @Override
    public void onFullscreenForeground(MediaView mediaView) {
    }

    @Override
    public void onFullscreenBackground(MediaView mediaView) {
    }

    @Override
    public void onExitFullscreen(MediaView mediaView) {

    }

    @Override
    public void onEnterFullscreen(MediaView mediaView) {

    }

    @Override
    public void onComplete(MediaView mediaView) {
        // Reaches the adapter through the wrapped listener's enclosing instance (this$0); nothing
        // is sent if that adapter has no native listener set.
        if (listener.this$0.mNativeListener != null) {
            listener.this$0.mNativeListener.onVideoEnd(listener.this$0);
        }
    }
}
