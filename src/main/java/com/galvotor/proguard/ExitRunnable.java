/*
 * Calls the exit listener of the scene held by its owning click listener; ExitYesClickListener
 * posts it with a delay.
 */
package com.galvotor.proguard;

public class ExitRunnable implements Runnable {

    public final ExitYesClickListener owner;

    public ExitRunnable(ExitYesClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scene.listener.onExit();
    }

}
