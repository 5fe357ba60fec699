/*
 * Shows a PromoVideo inside a PopupWindow laid over an activity's window. Public calls post task
 * objects to the UI thread with runOnUiThread. Those tasks reach this wrapper's state through the
 * static get and set helpers at the end of the class. Position comes from computeAnchorPoint,
 * using either the x/y pair or an anchor mode. Layout listeners on the root view and the container
 * are bound to this wrapper. destroy queues the dismissal but removes the listeners on the calling
 * thread right away.
 */
package com.weldedex.promo.sf.video;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.galvotor.common.tough.R;
import com.galvotor.proguard.GlobalLayoutHandler;
import com.galvotor.proguard.LayoutChangeHandler;
import com.galvotor.proguard.LoadVideoTask;
import com.galvotor.proguard.PromoVideoDismissTask;
import com.galvotor.proguard.PromoVideoSetup;
import com.galvotor.proguard.PromoVideoShowTask;
import com.galvotor.proguard.SdkUtils;
import com.galvotor.proguard.SetVideoListenerTask;
import com.galvotor.proguard.VideoDismissTask;
import com.galvotor.proguard.VideoStateUpdater;
import com.weldedex.promo.sf.stump.IPromoAd;

public class PromoVideoWrapper implements IPromoAd {
    private static final String TAG = PromoVideoWrapper.class.getSimpleName();

    public Activity activity;

    public FrameLayout container;

    /**
     * -1 means placement by the x/y pair; any other value selects a mode in computeAnchorPoint.
     */
    public int anchorMode = -1;

    public int x;

    public int y;

    public PromoVideo video;

    public View.OnLayoutChangeListener layoutListener;

    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public PopupWindow popup;

    /**
     * 构造广告管理
     * @param activity activity
     * @param x leftX
     * @param y bottomY
     */
    public PromoVideoWrapper(Activity activity, int x, int y) {
        this.activity = activity;
        this.x = x;
        this.y = y;
        // Setup is posted rather than run directly, so its work may not have happened when the
        // constructor returns.
        this.activity.runOnUiThread(new PromoVideoSetup(this));
    }

    @Override
    public void load() {
        activity.runOnUiThread(new LoadVideoTask(this));
    }

    @Override
    public boolean isReadyToShow() {
        // Answered on the caller's thread; returns false until a video has been assigned.
        if (video != null) {
            return video.isReadyToShow();
        }

        return false;
    }

    /**
     * 设置监听器
     * @param listener 监听器
     */
    public void setListener(VideoListener listener) {
        activity.runOnUiThread(new SetVideoListenerTask(this, listener));
    }

    /**
     * 提供给外部手动调节位置使用
     * @param x leftX
     * @param y bottomY
     */
    public void setPosition(int x, int y) {
        activity.runOnUiThread(new VideoStateUpdater(this, x, y));
    }

    /**
     * 展示广告
     */
    public void show() {
        activity.runOnUiThread(new PromoVideoShowTask(this));
    }

    @Override
    public void destroy() {
        activity.runOnUiThread(new PromoVideoDismissTask(this));
        // The listener removal below runs at once on the calling thread, while the dismissal above
        // is only queued.
        final View target = activity.getWindow().getDecorView().getRootView();
        target.removeOnLayoutChangeListener(layoutListener);
        if (null != container) {
            // removeOnGlobalLayoutListener exists from API 16 on; older releases only offer the
            // older-named method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            } else {
                container.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            }
        }
    }

    public void hide() {
        activity.runOnUiThread(new VideoDismissTask(this));
    }

    /**
     * Expects container to be set already, since it is dereferenced here. Both handlers receive
     * this wrapper.
     */
    public final void registerListeners() {
        layoutListener = new LayoutChangeHandler(this);
        activity.getWindow().getDecorView().getRootView().addOnLayoutChangeListener(layoutListener);

        globalLayoutListener = new GlobalLayoutHandler(this);
        container.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public final int getPopupHeight() {
        // The dimension resource is converted to pixels and truncated to int.
        return (int) activity.getResources().getDimension(R.dimen.dl_vd_parent_height);
    }

    public final int getPopupWidth() {
        return (int) activity.getResources().getDimension(R.dimen.dl_vd_parent_width);
    }

    public final Point computeAnchorPoint(View target) {
        // Example for mode -1: y = 1800 with a root view 1920 tall gives a vertical offset of
        // -120. showAsDropDown applies that offset from the root's bottom edge.
        if (anchorMode == -1) {
            int left = x;
            int top = y - target.getHeight();
            return new Point(left, top);
        } else {
            // Local x and y shadow the fields, which stay unchanged here.
            int x = SdkUtils.centerOffset(anchorMode,
                    (int) activity.getResources().getDimension(R.dimen.dl_vd_parent_width), target.getWidth());
            int mode = anchorMode;
            int y = (int) activity.getResources().getDimension(R.dimen.dl_vd_parent_height);
            int anchorHeight = target.getHeight();
            // Mode 0 gives minus the root height, putting the popup's top at the root's top. Other
            // modes give minus the popup height, so its bottom meets the root's bottom. Example:
            // root 1920 and popup 300 give -1920 for mode 0 and -300 for mode 1.
            y = (mode != 0) ? -y : -anchorHeight;
            return new Point(x, y);
        }
    }

    public static PromoVideo getVideo(PromoVideoWrapper promoVideoWrapper) {
        return promoVideoWrapper.video;
    }

    public static Activity getActivity(PromoVideoWrapper promoVideoWrapper) {
        return promoVideoWrapper.activity;
    }

    /**
     * Each setter returns the value it stores, so callers can assign and use it in one expression.
     */
    public static int setY(PromoVideoWrapper promoVideoWrapper, int i) {
        promoVideoWrapper.y = i;
        return i;
    }

    public static FrameLayout getContainer(PromoVideoWrapper promoVideoWrapper) {
        return promoVideoWrapper.container;
    }

    public static void initListeners(PromoVideoWrapper promoVideoWrapper) {
        promoVideoWrapper.registerListeners();
    }

    public static void showPopup(PromoVideoWrapper promoVideoWrapper) {
        // Dismisses any earlier popup so at most one stays attached.
        if (promoVideoWrapper.popup != null) {
            promoVideoWrapper.popup.dismiss();
        }

        // The popup is created here but not shown; showPopupAsDropDown shows it.
        promoVideoWrapper.popup = new PopupWindow(promoVideoWrapper.container,
                promoVideoWrapper.getPopupWidth(), promoVideoWrapper.getPopupHeight());
        // Passes the window's attribute flags value on as the content view's system UI visibility.
        promoVideoWrapper.popup.getContentView().setSystemUiVisibility(
                promoVideoWrapper.activity.getWindow().getAttributes().flags);
        // The sub-panel type layers the popup as a panel above the activity's window.
        SdkUtils.setPopupLayoutType(promoVideoWrapper.popup, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
    }

    public static PopupWindow getPopup(PromoVideoWrapper promoVideoWrapper) {
        return promoVideoWrapper.popup;
    }

    public static void showPopupAsDropDown(PromoVideoWrapper promoVideoWrapper) {
        View target = promoVideoWrapper.activity.getWindow().getDecorView().getRootView();
        Point p = promoVideoWrapper.computeAnchorPoint(target);
        promoVideoWrapper.popup.showAsDropDown(target, p.x, p.y);
    }

    public static void updatePopup(PromoVideoWrapper promoVideoWrapper) {
        // Repositions only a popup that is showing, and keeps its current width and height.
        if (promoVideoWrapper.popup != null && promoVideoWrapper.popup.isShowing()) {
            View target = promoVideoWrapper.activity.getWindow().getDecorView().
                    getRootView();
            Point p = promoVideoWrapper.computeAnchorPoint(target);
            promoVideoWrapper.popup.update(target, p.x, p.y, promoVideoWrapper.popup.getWidth(),
                    promoVideoWrapper.popup.getHeight());
        }
    }

    public static PromoVideo setVideo(PromoVideoWrapper promoVideoWrapper, PromoVideo promoVideo) {
        promoVideoWrapper.video = promoVideo;
        return promoVideo;
    }

    public static FrameLayout setContainer(PromoVideoWrapper promoVideoWrapper, FrameLayout frameLayout) {
        promoVideoWrapper.container = frameLayout;
        return frameLayout;
    }

    public static int setAnchorMode(PromoVideoWrapper promoVideoWrapper, int i) {
        promoVideoWrapper.anchorMode = i;
        return i;
    }

    public static int setX(PromoVideoWrapper promoVideoWrapper, int i) {
        promoVideoWrapper.x = i;
        return i;
    }
}
