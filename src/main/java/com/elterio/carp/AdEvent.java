package com.elterio.carp;

/**
 * An event for listeners: a code plus an optional message and payload.
 */
public final class AdEvent {

    int code;
    String message;
    Object data;

    public AdEvent(int event, String message, Object data) {
        this.code = event;
        this.message = message;
        this.data = data;
    }
}
