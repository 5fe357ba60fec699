package com.galvotor.proguard;

public class BannerErrorNotifier implements Runnable {
    public final BannerListenerAdapter ourThis;
    public final String message;

    public BannerErrorNotifier(BannerListenerAdapter ourThis, String message) {
        this.ourThis = ourThis;
        this.message = message;
    }

    @Override
    public void run() {
        // Runs on its own thread, started from BannerListenerAdapter.onError.
        ourThis.owner.wrapper.listener.onError(this.message);
    }
}
