/*
 * Plays a video from a Uri on this surface through a MediaPlayer and reports playback to two
 * listeners: VideoStateChangeListener gets state changes and playback events, and PositionCallback
 * gets position, pause and touch. The caller calls setup, waits for the PREPARED state and then
 * calls start. Until the player is prepared, start and seekTo do nothing and the position getters
 * return defaults. While playing, a ticker on the main looper reports the position every 250 ms
 * and stops once the state leaves STARTED; release ends the player, after which setup must run
 * again.
 */
package com.elterio.carp;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galvotor.proguard.PlayerState;

/**
 * Plays one video file with Android's MediaPlayer on its surface and tells the activity its
 * states, and every 250 ms while it plays, its position.
 */
public class VideoPlayerView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public interface VideoStateChangeListener {
        void onStateChanged(PlayerState state);

        void onReportError(int errorCode, String errorMsg);

        void onStartPreparing();

        void onStartBuffering();

        void onEndBuffering();

        void onStartPlaying();

        void onPausePlaying();

        void onNotifyDone();

        void onReportTimeElapsed(int total, int current);

        void onStartSeeking(int seekMillis);
    }

    public interface PositionCallback {
        void currentPosition(int millis, int duration);

        void playerPaused(boolean paused);

        void videoTouched();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private Uri uri;
    private PlayerState state = PlayerState.IDLE;
    private VideoStateChangeListener listener;
    private PositionCallback positionCallback;
    private float volume = 1.0f;
    /**
     * Checks the state on each run, so a pause, completion or error ends the loop without the
     * callback being removed.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (state == PlayerState.STARTED) {
                if (positionCallback != null) {
                    positionCallback.currentPosition(getCurrentPosition(), getDuration());
                }
                if (listener != null) {
                    // The total comes first here, unlike currentPosition, which takes the position
                    // first.
                    listener.onReportTimeElapsed(getDuration(), getCurrentPosition());
                }
                handler.postDelayed(this, 250);
            }
        }
    };

    public VideoPlayerView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setup(Uri uri) {
        this.uri = uri;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(getContext(), uri);
            player.setVolume(volume, volume);
            // The state becomes PREPARING before prepareAsync, so the getters return defaults
            // until onPrepared.
            setState(PlayerState.PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            // Any failure here, e.g. a uri that can't be opened, is reported as
            // MEDIA_ERROR_UNKNOWN with extra 0 and sets the ERROR state.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setVideoStateChangeListener(VideoStateChangeListener listener) {
        this.listener = listener;
    }

    public void setPositionCallback(PositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    /**
     * A tap on the anchor view is a touch on the video.
     */
    public void setControlsAnchorView(View anchor) {
        anchor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positionCallback != null) {
                    positionCallback.videoTouched();
                }
            }
        });
    }

    public PlayerState getState() {
        return state;
    }

    private boolean isPrepared() {
        // Any state but IDLE, PREPARING and ERROR counts, as long as a player exists.
        return player != null && state != PlayerState.IDLE && state != PlayerState.PREPARING && state != PlayerState.ERROR;
    }

    private void setState(PlayerState state) {
        this.state = state;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public void start() {
        // So start also runs from PAUSED or PLAYBACK_COMPLETED, and does nothing before
        // onPrepared.
        if (isPrepared()) {
            player.start();
            setState(PlayerState.STARTED);
            if (listener != null) {
                listener.onStartPlaying();
            }
            if (positionCallback != null) {
                positionCallback.playerPaused(false);
            }
            // Removing the ticker first keeps a single one running when start is called twice.
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        }
    }

    public void pause() {
        if (state == PlayerState.STARTED) {
            player.pause();
            setState(PlayerState.PAUSED);
            if (listener != null) {
                listener.onPausePlaying();
            }
            if (positionCallback != null) {
                positionCallback.playerPaused(true);
            }
        }
    }

    public void seekTo(int millis) {
        if (isPrepared()) {
            if (listener != null) {
                listener.onStartSeeking(millis);
            }
            player.seekTo(millis);
        }
    }

    public int getDuration() {
        // Gives -1 while no duration is known, while the position falls back to 0.
        return isPrepared() ? player.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isPrepared() ? player.getCurrentPosition() : 0;
    }

    public void setRequestedVolume(float volume) {
        // Kept so that setup applies it to a player made later.
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    /**
     * The frame at the time (in microseconds) nearest as the option says; null if there is none.
     */
    public Bitmap captureFrame(long timeUs, int option) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            return retriever.getFrameAtTime(timeUs, option);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    public void release() {
        handler.removeCallbacks(ticker);
        if (player != null) {
            player.release();
            player = null;
        }
        // Set directly, not through setState, so no listener is told of it.
        state = PlayerState.IDLE;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setState(PlayerState.PREPARED);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(PlayerState.PLAYBACK_COMPLETED);
        if (positionCallback != null) {
            // Reports the full duration as the position, so a progress display ends full rather
            // than at the last tick.
            positionCallback.currentPosition(getDuration(), getDuration());
        }
        if (listener != null) {
            listener.onNotifyDone();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(PlayerState.ERROR);
        if (listener != null) {
            listener.onReportError(what, "media player error " + extra);
        }
        // Returning true marks the error as handled, so MediaPlayer doesn't also call
        // onCompletion.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            // The surface is attached only if setup has already made a player.
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Detaches the display so the player no longer draws to a surface that is gone.
            player.setDisplay(null);
        }
    }
}
