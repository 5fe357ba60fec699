package com.galvotor.proguard;

/**
 * Passes the manager's sid to the listener's onDisplayed when run.
 */
public class DisplayedNotifier implements Runnable {
    public final AddImpressionTask mAddImpressionTask;

    public DisplayedNotifier(AddImpressionTask v) {
        mAddImpressionTask = v;
    }

    @Override
    public void run() {
        AdShowManager.getListener(mAddImpressionTask.manager).onDisplayed(AdShowManager.getSid(mAddImpressionTask.manager));
    }
}
