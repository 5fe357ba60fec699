/*
 * Immutable pair of an advertising id and its limit-ad-tracking flag.
 */
package com.galvotor.proguard;

public final class AdvertisingIdInfo {
    public final String id;
    public final boolean limitAdTracking;

    public AdvertisingIdInfo(String id, boolean isLAT) {
        this.id = id;
        this.limitAdTracking = isLAT;
    }
}
