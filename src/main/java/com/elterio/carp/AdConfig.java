package com.elterio.carp;

/**
 * Load settings of one sid, handed to each loader's init.
 */
public class AdConfig {
    public final int sid;

    AdConfig(int sid) {
        this.sid = sid;
    }

    public static AdConfig forSid(int sid) {
        return new AdConfig(sid);
    }
}
