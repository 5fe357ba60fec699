/*
 * Shows a BannerView in a PopupWindow over an Activity and keeps it placed. One constructor sets
 * horizontal alignment and the other sets absolute posX and posY. Each constructor posts a setup
 * task to the UI thread. The public show, hide, load, setPosition and destroy calls do their work
 * by posting a task to the UI thread with runOnUiThread. attachLayoutListeners adds a
 * layout-change listener on the window's root view and a global layout listener on the banner;
 * destroy removes both. repositionPopup recomputes the offset from computePosition and moves the
 * popup while it is showing.
 */
package com.galvotor;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.galvotor.proguard.BannerDestroyer;
import com.galvotor.proguard.BannerHider;
import com.galvotor.proguard.BannerViewSetupTask;
import com.galvotor.proguard.BannerLoadTask;
import com.galvotor.proguard.BannerPopupTask;
import com.galvotor.proguard.BannerPositionTask;
import com.galvotor.proguard.GlobalLayoutListener;
import com.galvotor.proguard.RootLayoutListener;
import com.galvotor.proguard.SdkUtils;

public class BannerWrapper {

    public Activity activity;

    public int placementId;
    /**
     * computePosition treats -1 as absolute placement; any other value goes to
     * SdkUtils.centerOffset, and 0 also pins the popup to the top.
     */
    public int horizontalAlign;
    public boolean shown;
    public int posX;
    public int posY;
    public PopupWindow popupWindow;
    public View.OnLayoutChangeListener rootLayoutListener;
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    public BannerListener listener;

    public BannerView bannerView;

    public BannerWrapper(Activity activity, int placementId, int horizontalAlign) {
        this.activity = activity;
        this.horizontalAlign = horizontalAlign;
        this.placementId = placementId;
        this.activity.runOnUiThread(new BannerViewSetupTask(this));
    }

    public BannerWrapper(Activity activity, int placementId, int posX, int posY) {
        this.activity = activity;
        this.placementId = placementId;
        this.posX = posX;
        this.posY = posY;
        this.activity.runOnUiThread(new BannerViewSetupTask(this));
    }

    public void destroy() {
        // The destroyer runs later on the UI thread, while the listener removal below runs right
        // away on the calling thread; bannerView is dereferenced here, so it must already be
        // assigned.
        activity.runOnUiThread(new BannerDestroyer(this));
        activity.getWindow().getDecorView().getRootView().removeOnLayoutChangeListener(rootLayoutListener);
        // removeOnGlobalLayoutListener exists from API 16; older releases only have the deprecated
        // removeGlobalOnLayoutListener, which does the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        } else {
            bannerView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        }
    }

    /**
     * Returns 0 until the setup task has assigned bannerView.
     */
    public int getBannerHeight() {
        if (null != bannerView) {
            return bannerView.getBannerHeight();
        }
        return 0;
    }

    public int getBannerWidth() {
        if (null != bannerView) {
            return bannerView.getBannerWidth();
        }
        return 0;
    }

    public void hide() {
        activity.runOnUiThread(new BannerHider(this));
    }

    public void load() {
        activity.runOnUiThread(new BannerLoadTask(this));
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setPosition(int posX, int posY) {
        activity.runOnUiThread(new BannerPositionTask(this, posX, posY));
    }

    public void show() {
        activity.runOnUiThread(new BannerPopupTask(this));
    }

    public final void attachLayoutListeners() {
        rootLayoutListener = new RootLayoutListener(this);
        activity.getWindow().getDecorView().getRootView().addOnLayoutChangeListener(rootLayoutListener);

        globalLayoutListener = new GlobalLayoutListener(this);
        bannerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Offsets are for PopupWindow.update with the root view as anchor, so they are measured from
     * the anchor's bottom-left and a negative y moves up. With -1 and a root height of 1920, posY
     * 100 gives y = -1820.
     */
    public final Point computePosition(View rootView) {
        Point point;
        if (horizontalAlign == -1) {
            point = new Point(posX, posY - rootView.getHeight());
        } else {
            int rootWidth = rootView.getWidth();

            Size bannerSize = bannerView.getSize();
            int popupWidth = bannerSize.getWidthInPixels(activity);
            int popupHeight = bannerSize.getHeightInPixels(activity);
            int offsetX = SdkUtils.centerOffset(horizontalAlign, popupWidth, rootWidth);
            // This first value is replaced in both branches below.
            int offsetY = rootView.getHeight();
            // A non-zero alignment puts the popup's bottom on the root's bottom (y =
            // -popupHeight); 0 puts its top at the root's top (y = -rootHeight, for example
            // -1920).
            if (horizontalAlign != 0) {
                offsetY = -popupHeight;
            } else {
                offsetY = -offsetY;
            }
            point = new Point(offsetX, offsetY);
        }
        return point;
    }

    public static void repositionPopup(BannerWrapper bannerWrapper) {
        // Does nothing when no popup exists or it is not showing.
        if (bannerWrapper.popupWindow != null && bannerWrapper.popupWindow.isShowing()) {
            View rootView = bannerWrapper.activity.getWindow().getDecorView().getRootView();
            Point point = bannerWrapper.computePosition(rootView);

            // The popup keeps its current width and height; only its position changes.
            bannerWrapper.popupWindow.update(rootView, point.x, point.y, bannerWrapper.popupWindow.getWidth(), bannerWrapper.popupWindow.getHeight());
        }
    }

}
