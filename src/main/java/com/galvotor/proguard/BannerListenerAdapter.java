/*
 * Adapts banner load, error and click events for a BannerViewSetupTask's BannerWrapper. On a load
 * while the wrapper has no popup yet, it builds a PopupWindow for the banner view, sized to the
 * screen width and the ad's height, and resets the wrapper's position and shown flag. Each event
 * is then passed on by its own Runnable on a new thread.
 */
package com.galvotor.proguard;

import android.widget.PopupWindow;

import com.galvotor.BannerListener;
import com.galvotor.BannerWrapper;

public class BannerListenerAdapter implements BannerListener {
    public final BannerViewSetupTask owner;

    public BannerListenerAdapter(BannerViewSetupTask owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded() {
        BannerWrapper wrapper = this.owner.wrapper;
        // The popup is built only once; later loads go straight to the notification.
        if (wrapper.popupWindow == null) {
            wrapper.attachLayoutListeners();
            int deviceScreenWidth = wrapper.activity.getResources().getDisplayMetrics().widthPixels;
            // getGAdSize, measured in pixels against the application context, is preferred;
            // getISAdSize is used only when it is null.
            if (wrapper.bannerView.getGAdSize() != null) {
                wrapper.popupWindow = new PopupWindow(wrapper.bannerView, deviceScreenWidth, wrapper.bannerView.getGAdSize().getHeightInPixels(wrapper.activity.getApplicationContext()));
            } else if (wrapper.bannerView.getISAdSize() != null) {
                wrapper.popupWindow = new PopupWindow(wrapper.bannerView, deviceScreenWidth, wrapper.bannerView.getISAdSize().getHeight());
            }
            // Copies the activity window's layout flags onto the popup content as its system UI
            // visibility.
            wrapper.popupWindow.getContentView().setSystemUiVisibility(wrapper.activity.getWindow().getAttributes().flags);
            SdkUtils.setPopupLayoutType(wrapper.popupWindow, 1002);
            wrapper.posX = 0;
            wrapper.posY = 0;
            wrapper.shown = false;
        }
        new Thread(new NotifyLoadedTask(this)).start();
    }

    @Override
    public void onError(String s) {
        new Thread(new BannerErrorNotifier(this, s)).start();
    }

    @Override
    public void onClick() {
        new Thread(new ClickRunnable(this)).start();
    }
}
