/*
 * Tears down a BannerWrapper's banner: destroys the view, dismisses its popup if there is one and
 * detaches the view from its parent. Because it touches views, it must run on the UI thread.
 */
package com.galvotor.proguard;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;

import com.galvotor.BannerWrapper;

public class BannerDestroyer implements Runnable {

    public final BannerWrapper banner;

    public BannerDestroyer(BannerWrapper banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        banner.bannerView.destroy();
        PopupWindow popupWindow = banner.popupWindow;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // The parent is read after destroy(). A parent that is not a ViewGroup is left untouched.
        ViewParent parent = banner.bannerView.getParent();
        if (parent != null) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(banner.bannerView);
            }
        }
    }

}
