package com.galvotor.proguard;

public final class AdvertisingIdInfo {
    public final String id;

    /**
     * The isLAT flag is accepted but not stored.
     */
    public AdvertisingIdInfo(String id, boolean isLAT) {
        this.id = id;
    }
}
