package com.galvotor.proguard;

/**
 * Wraps clearCache so it can run wherever a Runnable is accepted.
 */
public class CallbackRunner implements Runnable {
    public final BitmapLoader task;

    public CallbackRunner(BitmapLoader task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.clearCache();
    }
}
