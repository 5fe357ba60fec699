package com.galvotor.proguard;

import java.util.TimerTask;

public class TimeoutTask2 extends TimerTask {
    public TimeoutTask2(GradeDialog gradeDialog) {
    }

    /**
     * The dialog argument is ignored. Each run only sends message 1 to the shared static handler.
     */
    @Override
    public void run() {
        GradeDialog.handler.sendEmptyMessage(1);
    }
}
