/*
 * Draws an ImageView's content clipped to a rounded rectangle that covers the whole view.
 * initPaints sets up a mask paint, a SRC_IN image paint and an 8 dp default radius. onLayout keeps
 * the bounds in step with the view's size, and draw composites the image through the mask.
 * setRectRadius changes the radius and triggers a redraw.
 */
package com.galvotor.interstitial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvotor.proguard.AppUtils;

public class RoundImageView extends ImageView {
    public float cornerRadius;
    /**
     * Updated in onLayout to the view's full size; draw uses it for both layers and the mask
     * shape.
     */
    public final RectF bounds = new RectF();
    public final Paint imagePaint = new Paint();
    public final Paint maskPaint = new Paint();

    public RoundImageView(Context context) {
        super(context);
        initPaints(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        this.imagePaint.setAntiAlias(true);
        // SRC_IN keeps source pixels only where the destination already has coverage, which is
        // what makes the mask in draw work.
        this.imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.maskPaint.setAntiAlias(true);
        this.maskPaint.setColor(-1842205);
        // Converted from dp so the corners look the same across screen densities.
        this.cornerRadius = AppUtils.dpToPx(context, 8.0f);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.bounds.set(0.0f, 0.0f, getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        // The first layer holds the rounded-rect mask. The second uses
        // SRC_IN, so image pixels survive only where the mask was drawn, which cuts off the
        // corners.
        canvas.saveLayer(this.bounds, this.maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.maskPaint);
        canvas.saveLayer(this.bounds, this.imagePaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    public void setRectRadius(float radius) {
        this.cornerRadius = radius;
        // Schedules a redraw so the new radius shows without waiting for another change.
        invalidate();
    }
}
