package com.galvotor.proguard;

import android.view.View;

import com.galvotor.BannerWrapper;

/**
 * Moves the banner popup when the activity's root view is laid out again.
 */
public class RootLayoutListener implements View.OnLayoutChangeListener {
    /**
     * Held for as long as the listener stays registered; every relayout of the root repositions
     * this wrapper's popup.
     */
    public final BannerWrapper wrapper;

    public RootLayoutListener(BannerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs on every layout pass, even when the bounds did not change, since the old and new
        // values are never compared.
        BannerWrapper.repositionPopup(wrapper);
    }
}
