/*
 * Runnable that tells the listener of the ShownAd's AdShowManager that the ad was displayed,
 * passing the manager's sid.
 */
package com.galvotor.proguard;

public class DisplayedNotifier implements Runnable {
    public final ShownAd shownAd;

    public DisplayedNotifier(ShownAd shownAd) {
        this.shownAd = shownAd;
    }

    @Override
    public void run() {
        AdShowManager.getListener(shownAd.manager).onDisplayed(AdShowManager.getSid(shownAd.manager));
    }
}
