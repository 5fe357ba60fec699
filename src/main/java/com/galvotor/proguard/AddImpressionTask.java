package com.galvotor.proguard;

/**
 * One shown ad of an AdShowManager; DisplayedNotifier and DismissedNotifier report it by sid.
 */
public class AddImpressionTask {
    public final AdShowManager manager;

    public AddImpressionTask(AdShowManager manager) {
        this.manager = manager;
    }
}
