/*
 * Draws a filled dome: the upper half of an oval wider than the screen, in a color from the Arc
 * styleable attributes, white by default. The constructor computes all the geometry once from the
 * screen width rather than the view's measured size, and onDraw only paints it.
 */
package com.galvotor.interstitial;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galvotor.common.tough.R;

public class ArcView extends View {
    public RectF arcBounds;
    public Paint arcPaint;

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.Arc);
        // Arc level defaults to 10 and is clamped to 1..1000, so width / arcLevel never divides by
        // zero.
        int arcLevel = arr.getInt(R.styleable.Arc_ArcLevel, 10);
        arcLevel = Math.max(arcLevel, 1);
        arcLevel = Math.min(arcLevel, 1000);
        // Integer math: width 1080 and arcLevel 10 give bounds (-108, 0, 1188, 540), an oval
        // overhanging each side by width / arcLevel.
        this.arcBounds = new RectF(-width / arcLevel, 0.0f, width / arcLevel + width, width / 2);
        this.arcPaint = new Paint();
        this.arcPaint.setAntiAlias(true);
        // The color must be read before recycle() below releases the TypedArray.
        this.arcPaint.setColor(arr.getColor(R.styleable.Arc_ArcColor, Color.WHITE));
        this.arcPaint.setStyle(Paint.Style.FILL);
        arr.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // Starting at 180 degrees and sweeping 180 degrees clockwise traces the oval's top half,
        // from left through top to right. The fill closes it along the chord; with the 1080
        // example, the dome spans y 0 to 270.
        canvas.drawArc(this.arcBounds, 180.0f, 180.0f, false, this.arcPaint);
    }
}
