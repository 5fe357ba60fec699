/*
 * Runnable that marks a BannerWrapper as shown and makes its banner visible. When the wrapper has
 * a popup window, it makes it touchable and refreshes it, and if it is not yet showing, anchors it
 * to the activity's root view at the offset from computePosition.
 */
package com.galvotor.proguard;

import android.graphics.Point;
import android.view.View;
import android.widget.PopupWindow;

import com.galvotor.BannerWrapper;

public class BannerPopupTask implements Runnable {
    private final BannerWrapper wrapper;

    public BannerPopupTask(BannerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void run() {
        wrapper.shown = true;
        wrapper.bannerView.setVisibility(View.VISIBLE);
        PopupWindow popupWindow = wrapper.popupWindow;
        if (popupWindow != null) {
            popupWindow.setTouchable(true);
            wrapper.popupWindow.update();
            // A popup already on screen only gets the update above and keeps its place.
            if (!wrapper.popupWindow.isShowing()) {
                View view = wrapper.activity.getWindow().getDecorView().getRootView();
                Point point = wrapper.computePosition(view);
                wrapper.popupWindow.showAsDropDown(view, point.x, point.y);
            }
        }
    }
}
