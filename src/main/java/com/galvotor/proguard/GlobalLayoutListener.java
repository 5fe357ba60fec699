package com.galvotor.proguard;

import android.view.ViewTreeObserver;

import com.galvotor.BannerWrapper;

/**
 * Moves the banner popup when the banner view's tree is laid out, so a new banner size is placed
 * by the wrapper's alignment.
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BannerWrapper wrapper;

    public GlobalLayoutListener(BannerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass, so each change in banner size moves the popup again.
        BannerWrapper.repositionPopup(wrapper);
    }
}
