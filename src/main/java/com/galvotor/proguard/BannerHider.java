/*
 * Hides a BannerWrapper's banner without destroying it. It clears shown, sets the view to GONE and
 * makes any popup untouchable.
 */
package com.galvotor.proguard;

import android.view.View;
import android.widget.PopupWindow;

import com.galvotor.BannerWrapper;

public class BannerHider implements Runnable {
    public final BannerWrapper banner;

    public BannerHider(BannerWrapper target) {
        this.banner = target;
    }

    @Override
    public void run() {

        banner.shown = false;
        banner.bannerView.setVisibility(View.GONE);
        PopupWindow popupWindow = banner.popupWindow;
        if (popupWindow != null) {
            popupWindow.setTouchable(false);
            // PopupWindow applies setTouchable to a popup that is already showing only after
            // update() is called.
            banner.popupWindow.update();
        }
    }
}
