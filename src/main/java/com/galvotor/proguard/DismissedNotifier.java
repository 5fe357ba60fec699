/*
 * Runnable that tells the listener of the ShownAd's AdShowManager that the ad was dismissed,
 * passing the manager's sid.
 */
package com.galvotor.proguard;

public class DismissedNotifier implements Runnable {
    public final ShownAd target;

    public DismissedNotifier(ShownAd shownAd) {
        target = shownAd;
    }

    @Override
    public void run() {
        AdShowManager.getListener(target.manager).onDismissed(AdShowManager.getSid(target.manager));
    }
}
