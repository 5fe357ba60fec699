package com.galvotor.proguard;

/**
 * Wraps clearCache so it can run wherever a Runnable is accepted.
 */
public class CallbackRunner implements Runnable {
    public final ImageLoader2 task;

    public CallbackRunner(ImageLoader2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.clearCache();
    }
}
