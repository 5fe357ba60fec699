package com.galvotor.proguard;

/**
 * Each run performs one DataLoader tick.
 */
public class RetryTask implements Runnable {
    public final DataLoader target;

    public RetryTask(DataLoader target) {
        this.target = target;
    }

    @Override
    public void run() {
        DataLoader.scheduleTick(this.target);
    }
}
