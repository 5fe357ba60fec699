package com.galvotor.proguard;

public class ClickRunnable implements Runnable {
    public final BannerListenerAdapter owner;

    public ClickRunnable(BannerListenerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Forwards the click to the listener three links up, on whatever thread posts this
        // task.
        owner.owner.wrapper.listener.onClick();
    }
}
