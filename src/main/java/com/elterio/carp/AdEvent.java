package com.elterio.carp;

/**
 * A loader's event for PendingAdsHolder: the sid, the channel name and an optional payload.
 */
public final class AdEvent {

    int sid;
    String name;
    Object data;

    public AdEvent(int sid, String name, Object data) {
        this.sid = sid;
        this.name = name;
        this.data = data;
    }
}
