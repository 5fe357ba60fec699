package com.galvotor.proguard;

public class DbCleanupTask implements Runnable {

    public final KeyDismissPopup owner;

    public DbCleanupTask(KeyDismissPopup owner) {
        this.owner = owner;
    }

    /**
     * The armed flag is cleared even when dismissing throws.
     */
    public void run() {
        try {
            KeyDismissPopup.dismissImmediately(this.owner);
        } catch (Exception e) {
        }
        KeyDismissPopup.setArmed(this.owner, false);
    }
}
