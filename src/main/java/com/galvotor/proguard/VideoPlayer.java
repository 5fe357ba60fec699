package com.galvotor.proguard;

/**
 * The promo video's player as the activity lifecycle drives it (AppLifecycleWatcher,
 * StateChangeListener).
 */
public interface VideoPlayer {
    void start();

    void pause();

    PlayerState getState();

    /**
     * Releases the player; VideoPlayerView also stops its progress timer here.
     */
    void destroy();
}
