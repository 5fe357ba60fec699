/*
 * Listens to an Audience Network MediaView and passes on only playback completion, as onVideoEnd
 * on the mNativeListener of owner.this$0. Every other callback has an empty body.
 */
package com.galvotor.proguard;

import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.google.ads.mediation.facebook.FacebookAdapter;

public class FbMediaViewListener implements MediaViewListener{
    public final FacebookAdapter.a owner;

    public FbMediaViewListener(FacebookAdapter.a host){
        this.owner = host;
    }

    @Override
    public void onVolumeChange(MediaView mediaView, float i) {

    }

    @Override
    public void onPause(MediaView mediaView) {

    }

    @Override
    public void onPlay(MediaView mediaView) {
    }

    @Override
    public void onComplete(MediaView mediaView) {
        // When mNativeListener is not set, completion is dropped.
        if(owner.this$0.mNativeListener != null)
            owner.this$0.mNativeListener.onVideoEnd(owner.this$0);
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
}
