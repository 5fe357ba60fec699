package com.galvotor.proguard;

/**
 * Keeps only owner and slot. onStart, onFinish and onClose do nothing.
 */
public class PendingAdCallback implements AdEventListener {

    public final int slot;
    public final NativeAdLoader owner;

    public PendingAdCallback(NativeAdLoader owner, int slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onClose() {

    }
}
