package com.galvotor.proguard;

/**
 * Each run performs one DataLoader tick.
 */
public class RefreshTask implements Runnable {
    public final DataLoader target;

    public RefreshTask(DataLoader target) {
        this.target = target;
    }

    @Override
    public void run() {
        DataLoader.scheduleTick(this.target);
    }
}
