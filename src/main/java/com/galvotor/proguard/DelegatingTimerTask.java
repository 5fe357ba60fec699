package com.galvotor.proguard;

import java.util.TimerTask;

/**
 * Forwards each timer run to VideoPlayerView.tick on the timer's thread.
 */
public class DelegatingTimerTask extends TimerTask {
    public final VideoPlayerView owner;

    public DelegatingTimerTask(VideoPlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        VideoPlayerView.tick(owner);
    }
}
