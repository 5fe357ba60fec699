/*
 * Timer task that posts empty message 1 to GradeDialog's static handler each time it runs.
 */
package com.galvotor.proguard;

import java.util.TimerTask;

public class StarsOffTask extends TimerTask {
    public StarsOffTask(GradeDialog gradeDialog) {
    }

    @Override
    public void run() {
        GradeDialog.handler.sendEmptyMessage(1);
    }
}
