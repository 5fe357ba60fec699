package com.galvotor.proguard;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

/**
 * The promo video's player: Android's VideoView on a cached file, telling its listener each
 * state change (the listener starts playback once it is prepared).
 */
public class VideoPlayerView extends VideoView implements TimerOwner, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public PlayerState state = PlayerState.IDLE;
    public LoadListener listener;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public void setup(Uri uri) {
        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnErrorListener(this);
        setState(PlayerState.PREPARING);
        setVideoURI(uri);
    }

    public void setVideoStateChangeListener(LoadListener listener) {
        this.listener = listener;
    }

    public void setState(PlayerState newState) {
        PlayerState oldState = state;
        state = newState;
        if (listener != null) {
            listener.onStateChanged(newState, oldState);
        }
    }

    @Override
    public PlayerState getState() {
        return state;
    }

    @Override
    public void start() {
        super.start();
        setState(PlayerState.STARTED);
    }

    @Override
    public void pause() {
        super.pause();
        setState(PlayerState.PAUSED);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setState(PlayerState.PREPARED);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(PlayerState.PLAYBACK_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(PlayerState.ERROR);
        return true;
    }

    public void release() {
        stopPlayback();
        setState(PlayerState.IDLE);
    }

    @Override
    public void destroy() {
        release();
    }
}
