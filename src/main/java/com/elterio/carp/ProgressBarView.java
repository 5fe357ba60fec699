/*
 * Draws a bar whose filled width follows progress on a scale of 0 to 1000.
 */
package com.elterio.carp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A thin bar filled to the video's position.
 */
public class ProgressBarView extends View {
    private final Paint paint = new Paint();
    private int progress;

    public ProgressBarView(Context context) {
        super(context);
        paint.setColor(0xffffcc00);
    }

    public int getMaxLength() {
        return 1000;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width is multiplied by progress before the integer division, so small values don't
        // truncate to zero early; e.g. width 300 and progress 250 fill 75 px.
        canvas.drawRect(0, 0, getWidth() * progress / getMaxLength(), getHeight(), paint);
    }
}
