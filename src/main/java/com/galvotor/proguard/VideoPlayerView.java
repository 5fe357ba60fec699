package com.galvotor.proguard;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.Timer;

/**
 * The promo video's player: Android's VideoView on a cached file, telling its listener each
 * state change (the listener starts playback once it is prepared) and, each second while it plays,
 * its progress. A tap toggles its MediaController panel once it can play.
 */
public class VideoPlayerView extends VideoView implements VideoPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public PlayerState state = PlayerState.IDLE;
    public PlayerStateListener listener;
    public MediaController panel;
    public Timer timer;

    public VideoPlayerView(Context context) {
        super(context);
    }

    /**
     * Listeners and the panel are set before setVideoURI, so the prepared and error callbacks
     * cannot be missed.
     */
    public void setup(Uri uri) {
        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnErrorListener(this);
        panel = new MediaController(getContext());
        panel.setMediaPlayer(this);
        panel.setAnchorView(this);
        setOnTouchListener(new PanelTouchListener(this));
        setState(PlayerState.PREPARING);
        setVideoURI(uri);
    }

    public void setVideoStateChangeListener(PlayerStateListener listener) {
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
        // super.start runs first, so the listener hears STARTED from a player already playing.
        // Calling start again keeps the one timer.
        super.start();
        setState(PlayerState.STARTED);
        if (timer == null) {
            timer = new Timer();
            // First tick at once, then every 1000 ms on the Timer's own thread, not the UI thread.
            timer.schedule(new DelegatingTimerTask(this), 0, 1000);
        }
    }

    @Override
    public void pause() {
        super.pause();
        setState(PlayerState.PAUSED);
        // The timer is dropped, so the next start makes a new one; a cancelled Timer cannot be
        // scheduled again.
        stopTimer();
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
        // Returning true marks the error handled, so VideoView shows no error dialog and
        // onCompletion is not called.
        return true;
    }

    public void release() {
        stopPlayback();
        setState(PlayerState.IDLE);
        stopTimer();
    }

    void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static void tick(VideoPlayerView owner) {
        if (owner.listener != null) {
            owner.listener.onProgress(owner.getCurrentPosition(), owner.getDuration());
        }
    }

    /**
     * Like VideoView's own touch handling, the panel waits until the player can play.
     */
    public static boolean isSuppressed(VideoPlayerView owner) {
        return owner.state == PlayerState.IDLE || owner.state == PlayerState.PREPARING || owner.state == PlayerState.ERROR;
    }

    public static MediaController getPanel(VideoPlayerView owner) {
        return owner.panel;
    }

    @Override
    public void destroy() {
        release();
    }
}
