package com.galvotor.proguard;

/**
 * Hears a VideoPlayerView's progress and state changes.
 */
public interface PlayerStateListener {
    void onProgress(int current, int total);

    /**
     * Argument order: the new state first, then the previous one.
     */
    void onStateChanged(PlayerState newState, PlayerState oldState);
}
