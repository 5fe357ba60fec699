package com.galvotor.proguard;

public class RefreshTask2 implements Runnable {
    public final DataNativeAd owner;

    public RefreshTask2(DataNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Clears the pending click and stops listening before the click is reported.
        DataNativeAd.setClickPending(owner, false);
        DataNativeAd.stopListeningFor(owner);
        DataNativeAd.handleClick(owner);
    }
}
