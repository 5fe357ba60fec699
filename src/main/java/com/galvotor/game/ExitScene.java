/*
 * Shows a native ad in a popup that has close, exit and cancel controls. The constructor creates a
 * PkxNative loader wired to pkxListener and starts a request at once. load() either reports cached
 * ads through the listener or starts one more request, guarded by the loading flag. show() posts
 * ExitSceneShowTask to the main thread. setUpPopup builds the popup once and attaches the button
 * listeners, and bindAd then fills it from a Native, wrapping the media area in a NativeAdView for
 * the two AM native channel types. The popup, activity, cache and pendingAd are mutable state
 * shared by these steps, and destory() must come last because it nulls the activity.
 */
package com.galvotor.game;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.galvotor.PkxListener;
import com.galvotor.PkxNative;
import com.galvotor.almond.AlmondNative;
import com.galvotor.common.tough.R;
import com.galvotor.entity.strategy.Native;
import com.galvotor.proguard.AdLoadListener;
import com.galvotor.proguard.AppUtils;
import com.galvotor.proguard.CancelClickListener;
import com.galvotor.proguard.ExitCloseClickListener;
import com.galvotor.proguard.ExitSceneClickCallback;
import com.galvotor.proguard.ExitSceneDismissListener;
import com.galvotor.proguard.ExitSceneShowTask;
import com.galvotor.proguard.ExitYesClickListener;
import com.galvotor.proguard.ExitCoverImageListener;
import com.galvotor.proguard.BitmapLoader;
import com.galvotor.proguard.KeyDismissPopup;
import com.galvotor.proguard.MainThreadRunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExitScene {
    /**
     * Request type handed to PkxNative by the two-argument constructor; it is static, so changing
     * it affects every scene built afterwards.
     */
    public static int defaultRequestType = 2;
    public int adPosition;
    public Activity activity;
    public PkxNative nativeLoader;
    /**
     * Ordered cache: takeCachedAd removes from the head, and both cleanCache and takeCachedAd lock
     * on this list.
     */
    public List<Native> cachedAds = new ArrayList<>();
    /**
     * -1 means no custom placeholder; bindAd then falls back to R.drawable.fi_image_bg.
     */
    public int defaultImageResourceId = -1;
    public ExitSceneListener listener;
    public KeyDismissPopup popup;
    public View closeView;
    public View exitView;
    public View cancelView;
    /**
     * setUpPopup hides the media area while this is null, and bindAd clears it once binding
     * completes.
     */
    public Native pendingAd;
    /**
     * Set by load() when it starts a request, so repeated calls don't start another; the
     * constructor's fill() leaves it false.
     */
    public boolean loading = false;
    public boolean loadPending = true;

    public ExitScene(Activity activity, int positionId) {
        this(activity, positionId, defaultRequestType);
    }

    public ExitScene(Activity activity, int positionId, int requestType) {
        this.activity = activity;
        this.adPosition = positionId;
        this.nativeLoader = new PkxNative(AppUtils.appContext, positionId, requestType);
        // pkxListener is declared further down, but as an instance field initializer it is
        // assigned before this constructor body runs, so it is not null here.
        this.nativeLoader.setPkxCarpListener(this.pkxListener);
        // Starts loading as soon as the scene is created, before any listener can be set.
        fill();
    }

    public interface ExitSceneListener {
        void onLoaded();

        void onPresent();

        void onFail(int reason);

        void onClicked();

        void onExit();

        void onCancel();

        void onDismissed();
    }

    public void setListener(ExitSceneListener listener) {
        this.listener = listener;
    }

    public void show() {
        // With no live activity there is nothing to attach a popup to, so any existing popup is
        // dismissed instead.
        if (this.activity == null || this.activity.isFinishing()) {
            close();
        } else {
            MainThreadRunner.runOnMainThread(new ExitSceneShowTask(this));
        }
    }

    /**
     * Nulling popup lets setUpPopup build a fresh one later; unlike destory(), the loader and
     * cache stay intact.
     */
    public void close() {
        if (this.popup != null && this.popup.isShowing()) {
            this.popup.dismiss();
        }
        this.popup = null;
    }

    /**
     * After this, show() only closes, and bindAd and setUpPopup return early because activity is
     * null; clearing activityRef drops the popup's hold on the activity.
     */
    public void destory() {
        this.nativeLoader.destroy();
        this.cachedAds.clear();
        if (this.popup != null) {
            this.popup.dismiss();
            this.popup.activityRef.clear();
            this.popup = null;
        }
        this.activity = null;
    }

    public void setDefaultImageResourceId(int resourceId) {
        this.defaultImageResourceId = resourceId;
    }

    public void fill() {
        if (this.nativeLoader != null) {
            this.nativeLoader.load();
        }
    }

    public void load() {
        // Runs first so a null left at the head doesn't make the cache look non-empty.
        cleanCache();
        // Cached ads are reported at once without a new request; otherwise a request starts only
        // when none is in flight, so duplicate calls during loading are ignored.
        if (!this.cachedAds.isEmpty()) {
            if (this.listener != null) {
                this.listener.onLoaded();
            }
        } else if (!this.loading) {
            this.cachedAds.clear();
            this.loading = true;
            this.loadPending = true;
            this.nativeLoader.load();
        }
    }

    // Drops a null entry at the head of the cache
    public final void cleanCache() {
        synchronized (this.cachedAds) {
            Iterator<Native> it = this.cachedAds.iterator();
            if (it.hasNext() && it.next() == null) {
                it.remove();
            }
        }
    }

    /**
     * Removes and returns the oldest cached ad, so the same ad is not handed out twice; returns
     * null when the cache is empty.
     */
    public final Native takeCachedAd() {
        cleanCache();
        synchronized (this.cachedAds) {
            if (!this.cachedAds.isEmpty()) {
                return this.cachedAds.remove(0);
            }
            return null;
        }
    }

    /**
     * Needs setUpPopup to have run first, because the popup's content view is read without a null
     * check; it does nothing when the activity is gone or finishing, or when ad is null.
     */
    public static void bindAd(ExitScene scene, Native ad) throws Exception {
        if (scene.activity == null || scene.activity.isFinishing() || ad == null) {
            return;
        }

        ViewGroup content = (ViewGroup) scene.popup.getContentView();
        ImageView image = (ImageView) content.findViewById(R.id.image);
        ViewGroup mediaLayout = (ViewGroup) content.findViewById(R.id.media_layout);

        ImageView adCornerImage = (ImageView) content.findViewById(R.id.ad_corner_image);

        // Only the two AM native channel types are wrapped in a NativeAdView; every other type is
        // bound to the plain media layout.
        if (ad.getAdChannelType() == Native.CHANNEL_TYPE_AM_CONTENT) {
            scene.attachNativeAdView(mediaLayout, new NativeContentAdView(AppUtils.appContext), ad, true);
        } else if (ad.getAdChannelType() == Native.CHANNEL_TYPE_AM_INSTALL) {
            scene.attachNativeAdView(mediaLayout, new NativeAppInstallAdView(AppUtils.appContext), ad, false);
        }
        adCornerImage.setVisibility(View.VISIBLE);
        image.setVisibility(View.VISIBLE);
        // An invalid resource id makes setBackgroundResource throw; the error is swallowed so
        // binding still goes on to the cover image.
        try {
            if (scene.defaultImageResourceId != -1) {
                image.setBackgroundResource(scene.defaultImageResourceId);
            } else {
                image.setBackgroundResource(R.drawable.fi_image_bg);
            }
        } catch (Exception ignored) {
        }

        // The cover loads asynchronously; ExitCoverImageListener gets the scene, media layout and
        // image view to act on when the load completes.
        BitmapLoader.getInstance().displayImage(ad.getAdCoverImageUrl(), image, new ExitCoverImageListener(scene, mediaLayout, image));

        ad.registerViewForInteraction(mediaLayout);
        // Replaces any listener the loader set, so this ad's callbacks now reach this scene.
        ad.setPkxCarpListener(new ExitSceneClickCallback(scene));

        // With pendingAd cleared, a popup rebuilt after close() starts with its media area hidden
        // unless a new ad is pending.
        scene.pendingAd = null;
    }

    /**
     * Sizes the image view to w by h pixels with a fixed 8-pixel margin on every side. Existing
     * params are reused so their type still matches the parent, and RelativeLayout params are
     * created only when the view has none.
     */
    public final void resizeView(int w, int h, ImageView iv) {
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        if (lp != null) {
            lp.height = h;
            lp.width = w;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).setMargins(8, 8, 8, 8);
            }
            iv.setLayoutParams(lp);
            return;
        }
        RelativeLayout.LayoutParams frame = new RelativeLayout.LayoutParams(w, h);
        frame.setMargins(8, 8, 8, 8);
        iv.setLayoutParams(frame);
    }

    /**
     * Puts nativeAdView where mediaLayout stood, with the same child index and layout params, then
     * nests mediaLayout inside it, centred at wrap-content size. Example: if mediaLayout was child
     * 2 of its parent, nativeAdView becomes child 2 and mediaLayout its only child.
     */
    public final void attachNativeAdView(ViewGroup mediaLayout, NativeAdView nativeAdView, Native ad, boolean isContentAd) {
        nativeAdView.setLayoutParams(mediaLayout.getLayoutParams());
        ViewParent parent = mediaLayout.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) parent;
            // Stays 0 if mediaLayout is not found among the children, which places the wrapper
            // first.
            int index = 0;
            for (int i = 0; i < parentView.getChildCount(); i++) {
                if (mediaLayout == parentView.getChildAt(i)) {
                    index = i;
                    break;
                }
            }
            parentView.removeView(mediaLayout);
            parentView.addView(nativeAdView, index);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            mediaLayout.setLayoutParams(params);
            nativeAdView.addView(mediaLayout);
            // isContentAd picks which of AlmondNative's two ad objects to attach; with no real
            // data, the wrapper gets no ad.
            AlmondNative realData = (AlmondNative) ad.getRealData();
            if (realData != null) {
                nativeAdView.setNativeAd(isContentAd ? realData.mNativeContentAd : realData.mNativeAppInstallAd);
            }
            View titleView = mediaLayout.findViewById(R.id.ad_title);
            // The whole media layout is registered as the call-to-action view, so a tap anywhere
            // on it is a click, and the title view serves as the headline.
            if (nativeAdView instanceof NativeAppInstallAdView) {
                ((NativeAppInstallAdView) nativeAdView).setCallToActionView(mediaLayout);
                ((NativeAppInstallAdView) nativeAdView).setHeadlineView(titleView);
            } else if (nativeAdView instanceof NativeContentAdView) {
                ((NativeContentAdView) nativeAdView).setCallToActionView(mediaLayout);
                ((NativeContentAdView) nativeAdView).setHeadlineView(titleView);
            }
        }
        // This runs even when mediaLayout has no ViewGroup parent and no wrapper was attached.
        TextView adTitle = (TextView) mediaLayout.findViewById(R.id.ad_title);
        adTitle.setText(ad.getAdTitle());
        adTitle.setVisibility(View.VISIBLE);
    }


    /**
     * Receives load results from nativeLoader and is built with a reference to this scene.
     */
    public PkxListener pkxListener = new AdLoadListener(this);

    /**
     * Builds the popup only once: it returns early while a popup exists or when the activity is
     * gone.
     */
    public static void setUpPopup(ExitScene scene) {
        if (scene.activity == null || scene.popup != null) {
            return;
        }
        scene.popup = new KeyDismissPopup(scene.activity, R.layout.exit_scene_ad);
        ViewGroup content = (ViewGroup) scene.popup.getContentView();
        scene.closeView = content.findViewById(R.id.exit_close);
        scene.exitView = content.findViewById(R.id.exit);
        scene.cancelView = content.findViewById(R.id.cancel);

        Rect rectangle = new Rect();
        scene.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // Top padding equals the top of the window's visible frame, so content starts below the
        // area the system decor covers; a frame top of 63 px gives 63 px of padding.
        content.setPadding(0, rectangle.top, 0, 0);
        View mediaLayout = content.findViewById(R.id.media_layout);
        if (scene.pendingAd == null) {
            mediaLayout.setVisibility(View.GONE);
        } else {
            mediaLayout.setVisibility(View.VISIBLE);
        }
        scene.closeView.setOnClickListener(new ExitCloseClickListener(scene));
        scene.exitView.setOnClickListener(new ExitYesClickListener(scene));
        scene.cancelView.setOnClickListener(new CancelClickListener(scene));
        scene.popup.setOnDismissListener(new ExitSceneDismissListener(scene));
        scene.popup.setTouchable(true);
        scene.popup.setFocusable(true);
        // Focusable lets the popup take key events; touches outside it are not delivered to it.
        scene.popup.setOutsideTouchable(false);
        scene.popup.update();
    }
}
