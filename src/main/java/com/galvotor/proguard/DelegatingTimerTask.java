package com.galvotor.proguard;

import java.util.TimerTask;

/**
 * Forwards each timer run to AdHolder2.tick on the timer's thread.
 */
public class DelegatingTimerTask extends TimerTask {
    public final AdHolder2 owner;

    public DelegatingTimerTask(AdHolder2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AdHolder2.tick(owner);
    }
}
