package com.galvotor.proguard;

/**
 * Follows three links to reach the listener; each must be non-null when this runs.
 */
public class NotifyLoadedTask implements Runnable {
    public final BannerListenerAdapter owner;

    public NotifyLoadedTask(BannerListenerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.wrapper.listener.onLoaded();
    }
}
