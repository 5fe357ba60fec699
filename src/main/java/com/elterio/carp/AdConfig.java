package com.elterio.carp;

/**
 * Load settings of one sid, handed to each loader's init.
 */
public class AdConfig {
    public final int sid;
    /**
     * While a download can't start: true waits for any network (event 9), false for Wi-Fi
     * (event 8).
     */
    public boolean anyNetwork;

    /**
     * Package-private, so other classes get instances through forSid.
     */
    AdConfig(int sid) {
        this.sid = sid;
    }

    /**
     * Every call builds a fresh config with anyNetwork false; nothing is cached per sid.
     */
    public static AdConfig forSid(int sid) {
        return new AdConfig(sid);
    }

    /**
     * Whether the channel's ads must be watched to the end; no setting asks it.
     */
    public boolean isForceWatching(String channel) {
        return false;
    }

    /**
     * Whether the channel downloads on Wi-Fi only; no setting asks it.
     */
    public boolean isWifiOnly(String channel) {
        return false;
    }
}
