package com.galvotor.proguard;

import android.view.View;

import com.weldedex.promo.sf.video.PromoVideoWrapper;

/**
 * Moves the promo video popup when the activity's root view is laid out again.
 */
public class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final PromoVideoWrapper wrapper;

    public LayoutChangeHandler(PromoVideoWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs on every layout pass, even when the bounds did not change, because old and new
        // values are not compared.
        PromoVideoWrapper.updatePopup(wrapper);
    }
}
