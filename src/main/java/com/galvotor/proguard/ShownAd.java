package com.galvotor.proguard;

/**
 * One shown ad of an AdShowManager; DisplayedNotifier and DismissedNotifier report it by sid.
 */
public class ShownAd {
    /**
     * The manager the notifiers report through; set once, never changed.
     */
    public final AdShowManager manager;

    public ShownAd(AdShowManager manager) {
        this.manager = manager;
    }
}
