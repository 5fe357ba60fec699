/*
 * Draws its image clipped to a rounded rectangle laid over a background fill. draw opens one layer
 * and paints the rounded rectangle with the background paint. It then opens a second layer with an
 * SRC_IN mask, so the image survives only where the rectangle was painted. onLayout keeps the
 * rectangle matched to the view's size, and setRectRadius changes the corner radius and redraws.
 */
package com.elterio.carp.video.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elterio.carp.NetworkChecker;

public class RoundImageView extends ImageView {

    private final RectF rect;
    private final Paint maskPaint;

    private final Paint backgroundPaint;

    private float radius;

    public RoundImageView(Context context) {
        super(context);
        rect = new RectF();
        maskPaint = new Paint();
        backgroundPaint = new Paint();
        initPaints(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rect = new RectF();
        maskPaint = new Paint();
        backgroundPaint = new Paint();
        initPaints(context);
    }

    private void initPaints(Context context) {
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(0xFFE3E3E3);
        // The default corner radius is 12 dp, converted to pixels for this context.
        radius = NetworkChecker.dpToPx(context, 12f);
    }


    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(rect, backgroundPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        // When this layer is restored, SRC_IN keeps only the image pixels lying over the rounded
        // rectangle in the layer beneath.
        canvas.saveLayer(rect, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // The two restores match the two saveLayer calls: the inner, masked layer is composited
        // first, then the outer one onto the canvas.
        canvas.restore();
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();
        // The rectangle uses local coordinates from 0,0, which is why draw can use it directly;
        // before the first layout it is empty.
        rect.set(0, 0, w, h);
    }

    public void setRectRadius(float radius) {
        this.radius = radius;
        invalidate();
    }
}
