/*
 * TimerTask that sends empty message 0 to GradeDialog's static handler each time it runs; the
 * dialog passed to the constructor is not kept.
 */
package com.galvotor.proguard;

import java.util.TimerTask;

public class StarsOnTask extends TimerTask {

    public StarsOnTask(GradeDialog dialog) {
    }

    @Override
    public void run() {
        GradeDialog.handler.sendEmptyMessage(0);
    }

}
