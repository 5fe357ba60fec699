package com.elterio.carp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The video's corner button: the seconds of a countdown, then "Skip" once skipping is allowed.
 */
public class SkipView extends TextView {
    private boolean skip;

    public SkipView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x80000000);
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
        // Setting false keeps the "Skip" text until the next countdown call.
        if (skip) {
            setText("Skip");
        }
    }

    /**
     * Shows the seconds left; progress, the share passed in percent, is not drawn.
     */
    public void setCountdown(int progress, int seconds) {
        // Once skip is set, countdown calls no longer change the text.
        if (!skip) {
            setText(String.valueOf(seconds));
        }
    }
}
