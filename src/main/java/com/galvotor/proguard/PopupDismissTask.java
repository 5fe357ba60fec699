/*
 * Dismisses the popup at once, ignoring any exception, then disarms it even when the dismiss
 * threw.
 */
package com.galvotor.proguard;

public class PopupDismissTask implements Runnable {

    public final KeyDismissPopup owner;

    public PopupDismissTask(KeyDismissPopup owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            KeyDismissPopup.dismissImmediately(this.owner);
        } catch (Exception e) {
        }
        KeyDismissPopup.setArmed(this.owner, false);
    }
}
