/*
 * Runnable that holds one AppUsedTimeTracker so its tick can be posted or delayed as a task; it
 * keeps no state of its own.
 */
package com.galvotor.proguard;

/**
 * Each run performs one AppUsedTimeTracker tick.
 */
public class RefreshTask implements Runnable {
    public final AppUsedTimeTracker target;

    public RefreshTask(AppUsedTimeTracker target) {
        this.target = target;
    }

    @Override
    public void run() {
        AppUsedTimeTracker.scheduleTick(this.target);
    }
}
