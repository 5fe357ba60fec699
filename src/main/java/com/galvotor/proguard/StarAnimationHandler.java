package com.galvotor.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Lights GradeDialog's yellow stars when the hand presses (message 0) and puts them out
 * (message 1).
 */
public class StarAnimationHandler extends Handler {

    public StarAnimationHandler() {
        // Bound to the main looper because the timer tasks post from a background thread, and
        // views change only there.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        GradeDialog.ratingBarAnimationYellow.setVisibility(msg.what == 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
