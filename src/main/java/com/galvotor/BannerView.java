/*
 * Hosts one banner ad inside a FrameLayout. setPlacementIdAndLoad creates a PkxNative for the
 * first positive placement id, hands it this view's pkxListener and starts a fill, and load() asks
 * it to load while the network is up. When an ad is shown, showIronSourceBanner or showAdMobBanner
 * swaps the children for the network's view, records its size, tells the BannerListener and sets
 * pendingRegister. The next dispatchDraw then registers the view for interaction once. destroy
 * releases the native ad and resets the flags.
 */
package com.galvotor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.galvotor.entity.strategy.Native;
import com.galvotor.proguard.AdmobNativeAd;
import com.galvotor.proguard.AppUtils;
import com.galvotor.proguard.BannerAd;
import com.galvotor.proguard.BannerLoadListener;
import com.galvotor.proguard.StatsReporter;

public class BannerView extends FrameLayout {

    private static final String TAG = BannerView.class.getSimpleName();

    /**
     * Zero means no placement yet; setPlacementIdAndLoad accepts a new id only while this is zero
     * or below.
     */
    public int placementId = 0;
    public int placementType = 1;
    public Context context;
    public BannerListener listener = null;
    /**
     * Stays null until a show method runs, so the size getters return 0 before then.
     */
    public Size size;
    public boolean interactionRegistered;

    public AdView adView;
    public AdSize adSize;
    public ISBannerSize isAdSize;

    /**
     * Built with this view and set on the PkxNative created in setPlacementIdAndLoad.
     */
    public PkxListener pkxListener = new BannerLoadListener(this);
    public PkxNative nativeAd;
    /**
     * Set by the show methods and cleared in dispatchDraw once registration happens; together with
     * interactionRegistered it limits registration to one per shown ad.
     */
    public boolean pendingRegister = false;

    public BannerView(Context context) {
        this(context, null, 0);
    }

    public BannerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BannerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
    }

    /**
     * Destroy BannerView.
     */
    public void destroy() {
        // Resetting the flags below keeps a later dispatchDraw from registering a released ad.
        if (null != nativeAd) {
            nativeAd.destroy();
            nativeAd = null;
        }
        listener = null;
        size = null;
        pendingRegister = false;
        interactionRegistered = false;

        // A failure here is only printed, and the state above is already reset by then.
        try {
            this.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Runs after super has drawn the children, so the new banner view has been drawn once
        // before it is registered; both flags change together so this fires once per show.
        if (null != nativeAd && pendingRegister && !interactionRegistered) {
            nativeAd.registerViewForInteraction(this);
            interactionRegistered = true;
            pendingRegister = false;
        }
    }

    /**
     * Get BannerHeight in pixels.
     */
    public int getBannerHeight() {
        if (null != size) {
            return size.getHeightInPixels(context);
        } else {
            return 0;
        }
    }

    /**
     * Get BannerWidth in pixels.
     */
    public int getBannerWidth() {
        if (null != size) {
            return size.getWidthInPixels(context);
        } else {
            return 0;
        }
    }

    /**
     * Get GoogleAdSize.
     */
    public AdSize getGAdSize() {
        return adSize;
    }

    /**
     * Get IronSource AdSize.
     */
    public ISBannerSize getISAdSize() {
        return isAdSize;
    }

    /**
     * Never returns null: a Size built from null is created on first call and kept.
     */
    public Size getSize() {
        if (null == size) {
            size = new Size(null);
        }
        return size;
    }

    public void load() {
        // When offline, the error and the no-event stat are reported only if a listener is set;
        // nothing is loaded in either case.
        if (!AppUtils.isNetworkAvailable(context)) {
            if (null != listener) {
                listener.onError(CarpError.NETWORK_ZC_ERROR.getErrorMessage());
                StatsReporter.reportNoEvent(context, placementId);
            }
            return;
        }
        // No native ad exists until a positive placement id has been set, so calling load before
        // that does nothing.
        if (null != nativeAd) {
            nativeAd.load();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setPlacementIdAndLoad(int placementId) {
        setPlacementIdAndLoad(placementId, 1);
    }

    public void setPlacementIdAndLoad(int placementId, int placementType) {
        // Only the first positive id is taken: after an id of 5, a call with 7 is ignored, and ids
        // of 0 or below are always ignored.
        if (this.placementId <= 0 && placementId > 0) {
            this.placementId = placementId;
            this.placementType = placementType;
            nativeAd = new PkxNative(context, this.placementId, this.placementType);
            nativeAd.setPkxCarpListener(pkxListener);
            nativeAd.fill();
        }
    }

    public final void showIronSourceBanner(Native ad) {
        // The cast throws ClassCastException when the ad is not a BannerAd.
        BannerAd isAd = (BannerAd) ad;

        IronSourceBannerLayout bannerLayout = isAd.bannerLayout;
        // instanceof is also false for null, so a missing layout returns before any state changes.
        if (!(bannerLayout instanceof IronSourceBannerLayout)) {
            return;
        }

        pendingRegister = true;

        // The size is a fixed 320 by 50 dp converted to pixels, not read from the layout.
        int x = AppUtils.dpToPx(context, 320.0F);
        int y = AppUtils.dpToPx(context, 50.0F);
        isAdSize = new ISBannerSize(x, y);
        size = new Size(isAdSize);

        // Old children go before the new layout is added, and the reset flag lets the next draw
        // register this ad.
        removeAllViews();
        interactionRegistered = false;
        addView(bannerLayout);
        requestLayout();
        if (null != listener) {
            listener.onLoaded();
        }

        setBackgroundColor(Color.BLACK);
    }

    public final void showAdMobBanner(Native ad) {
        AdmobNativeAd admobAd = (AdmobNativeAd) ad;

        AdView newAdView = admobAd.adView;
        if (!(newAdView instanceof AdView)) {
            return;
        }

        pendingRegister = true;

        // Unlike the IronSource path, the size comes from the AdView itself.
        adSize = newAdView.getAdSize();
        size = new Size(adSize);

        removeAllViews();
        // The previous AdView is destroyed after it is detached and before the field points at the
        // new one.
        if (null != adView) {
            adView.destroy();
        }
        interactionRegistered = false;
        addView(newAdView);
        adView = newAdView;
        requestLayout();
        if (null != listener) {
            listener.onLoaded();
        }

        setBackgroundColor(Color.BLACK);
    }


}
