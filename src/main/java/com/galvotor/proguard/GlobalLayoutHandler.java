package com.galvotor.proguard;

import android.view.ViewTreeObserver;

import com.weldedex.promo.sf.video.PromoVideoWrapper;

/**
 * Moves the promo video popup when its container's tree is laid out.
 */
public class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PromoVideoWrapper wrapper;

    public GlobalLayoutHandler(PromoVideoWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onGlobalLayout() {
        // Called on every layout pass of the observed tree, not just the first, so the popup
        // follows each change.
        PromoVideoWrapper.updatePopup(wrapper);
    }
}
