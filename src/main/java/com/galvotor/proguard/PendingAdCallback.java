package com.galvotor.proguard;

/**
 * Keeps only owner and slot. start, stop and release do nothing.
 */
public class PendingAdCallback implements Marker {

    public final int slot;
    public final NativeAdLoader owner;

    public PendingAdCallback(NativeAdLoader owner, int slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {

    }
}
