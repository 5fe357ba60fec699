/*
 * States that a video player can move through, from idle to error.
 */
package com.galvotor.proguard;

/**
 * Player States
 */
public enum PlayerState {

    IDLE,

    PREPARING,

    PREPARED,

    STARTED,

    PAUSED,

    BUFFERING,

    PLAYBACK_COMPLETED,

    ERROR
}
