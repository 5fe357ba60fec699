package com.galvotor.proguard;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.FilbertData;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

/**
 * Adapts one NativeAd to the Native interface. Load, click and error events go to listener and
 * dataCallBack, and clicks and shows are reported through StatsReporter.
 */
public class FacebookNativeAd implements NativeAdListener, Native {
    static {
        FacebookNativeAd.class.getSimpleName();
    }

    public PkxDataCallBack dataCallBack;

    public static final FacebookNativeAdListener NO_OP_CALLBACK = new DefaultAdCallback();

    /**
     * listener starts as NO_OP_CALLBACK and is reset to it in destroy, so onAdLoaded and onError
     * can call it without a null check.
     */
    public FacebookNativeAdListener listener = NO_OP_CALLBACK;

    public volatile boolean destroyed = false;

    public Context context;
    public NativeAd nativeAd;
    public FilbertData filbertData;
    public String placementId;
    public int sid;

    public FacebookNativeAd(Context context, String placementId, int sid) {
        this.context = context;
        this.placementId = placementId;
        this.sid = sid;
        // Registering this object as the ad listener routes every SDK callback for this NativeAd
        // to the methods below.
        nativeAd = new NativeAd(this.context, this.placementId);
        nativeAd.setAdListener(this);
        filbertData = new FilbertData();
    }

    /**
     * Returns true when native ad is ready for display.
     *
     * @return if the ad is ready to be displayed
     */
    public boolean isAdLoaded() {
        return nativeAd.isAdLoaded();
    }

    /**
     * loadTime is set only in onAdLoaded. Until then the age is the full wall-clock time, so the
     * ad reads as stale for any ordinary window.
     */
    public long loadTime = 0;

    /**
     * The ad is fresh when it loaded less than key_filbert_ct minutes ago (default 60). With 60
     * the window is 3,600,000 ms, so 59 minutes is fresh and 61 is not.
     */
    public boolean isCacheFresh() {

        long delta = System.currentTimeMillis() - loadTime;
        int validTimeOfFilbert = PrefsManager.getInstance(context).getPrefs().getInt("key_filbert_ct", 60);

        // The 60000L makes the product a long. An int product would overflow for settings above
        // 35791 minutes. A negative delta, as after the clock is set back, counts as stale.
        return delta < validTimeOfFilbert * 60000L && delta >= 0;
    }

    /**
     * Destroy the native ad.
     */
    @Override
    public void destroy() {
        // Swapping in the no-op callback before destroying means late SDK callbacks no longer
        // reach the previous owner.
        listener = NO_OP_CALLBACK;
        nativeAd.destroy();
    }

    /**
     * Get ad body string.
     *
     * @return ad body string.
     */
    @Override
    public String getAdBody() {
        return nativeAd.getAdBodyText();
    }

    /**
     * Get ad callToAction string.
     *
     * @return ad CallToAction string.
     */
    @Override
    public String getAdCallToAction() {
        return nativeAd.getAdCallToAction();
    }

    /**
     * Get ad social context string.
     *
     * @return ad social context string.
     */
    @Override
    public String getAdSocialContext() {
        return nativeAd.getAdSocialContext();
    }

    /**
     * Get ad star rating.
     *
     * @return ad star rating.
     */
    @Override
    public float getAdStarRating() {
        NativeAdBase.Rating rating = nativeAd.getAdStarRating();
        if (null != rating) {
            return (float) rating.getValue();
        } else {
            // This fallback value is returned when the ad carries no rating.
            return 4.5F;
        }
    }

    /**
     * Get ad title string.
     *
     * @return ad title string.
     */
    @Override
    public String getAdTitle() {
        return nativeAd.getAdHeadline();
    }

    /**
     * Get the native ad id
     *
     * @return the native ad id.
     */
    @Override
    public String getId() {
        return nativeAd.getId();
    }

    @Override
    public int getAdmobAdType() {
        return -1;
    }

    @Override
    public String getSourceType() {
        return "facebook";
    }

    @Override
    public String getAdSource() {
        return "facebook";
    }

    @Override
    public int getAdChannelType() {
        return 2;
    }

    @Override
    public void registerViewForInteraction(View view) {

    }

    @Override
    public PkxVideoController getVideoController() {
        return null;
    }

    @Override
    public View getCardView() {
        return null;
    }

    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Override
    public String getAdCoverImageUrl() {
        return null;
    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public String getGifUrl() {
        return null;
    }

    @Override
    public Object getRealData() {
        return this.nativeAd;
    }

    @Override
    public int getSid() {
        return this.sid;
    }

    @Override
    public String getPkgName() {
        return filbertData.pkgName;
    }

    /**
     * Fired when the native ad is clicked.
     *
     * @param ad The native ad that was clicked.
     */
    @Override
    public void onAdClicked(Ad ad) {
        // Per FacebookNativeAdListener, onAdReady is the click notification and not a load signal.
        if (null != listener) {
            listener.onAdReady(this);
        }
        if (dataCallBack != null) {
            dataCallBack.onClick();
        }
        // The click is reported only while the ad is still loaded.
        if (isAdLoaded()) {
            if (null != this.filbertData) {
                StatsReporter.reportFacebookClick(this.context, new AdItem(this.filbertData));
            }
        }
    }

    /**
     * Fired when the native ad finishes loading successfully.
     *
     * @param ad The Ad object that has been loaded.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        loadTime = System.currentTimeMillis();
        // The listener runs before filbertData is stamped, so it does not yet see the source,
        // placement or sid for this load.
        listener.onAdReadyState(this, false);
        //设置FACEBOOKDATA
        fillFilbertData(nativeAd);
        this.filbertData.sid = sid;
    }

    /**
     * Fired when the native ad finishes logging an impression.
     *
     * @param ad The Ad object that logged the impression.
     */
    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    /**
     * Fired when the native ad fails to load.
     *
     * @param ad    The Ad object that failed to load.
     * @param error An AdError object that contains an error.
     */
    @Override
    public void onError(Ad ad, AdError error) {
        if (error == null) {
            // A null error is reported as code 2001 with the SDK's INTERNAL_ERROR message.
            listener.onError(2001, AdError.INTERNAL_ERROR.getErrorMessage());
        } else {
            listener.onError(error.getErrorCode(), error.getErrorMessage());
        }
    }

    /**
     * Wrapper to origin method  NativeAd.registerViewForInteraction(View view,
     * List<View> clickableViews)
     */
    @Override
    public void registerViewForInteraction(final View view, final List<View> views) {
        // views[0] must be a MediaView. The cast sits outside the try, so anything else throws. An
        // empty list registers nothing and reports no show. Registration exceptions are swallowed,
        // and the show is still reported if the ad is loaded.
        if (views.size() == 0) {

        } else if (views.size() == 1) {
            MediaView mediaView = (MediaView) views.get(0);
            try {
                nativeAd.registerViewForInteraction(view, mediaView);
            } catch (Exception e) {
            }
            if (isAdLoaded()) {
                if (null != this.filbertData) {
                    StatsReporter.reportFacebookShow(this.context, new AdItem(this.filbertData));
                }
            }
        } else if (views.size() == 2) {
            MediaView mediaView = (MediaView) views.get(0);

            View temp = views.get(1);
            // A second view that is an AdIconView becomes the icon. Otherwise both views go in as
            // the clickable list.
            if (temp instanceof AdIconView) {
                AdIconView adIconView = (AdIconView) temp;
                try {
                    nativeAd.registerViewForInteraction(view, mediaView, adIconView);
                } catch (Exception e) {
                }
                if (isAdLoaded()) {
                    if (null != this.filbertData) {
                        StatsReporter.reportFacebookShow(this.context, new AdItem(this.filbertData));
                    }
                }
            } else {
                registerViewWithList(view, mediaView, views);
            }
        } else {
            MediaView mediaView = (MediaView) views.get(0);

            View temp = views.get(1);
            if (temp instanceof AdIconView) {
                AdIconView adIconView = (AdIconView) temp;
                try {
                    // With three or more views, the whole list, including the media and icon
                    // views, is passed as clickable.
                    nativeAd.registerViewForInteraction(view, mediaView, adIconView, views);
                } catch (Exception e) {
                }
                if (isAdLoaded()) {
                    if (null != this.filbertData) {
                        StatsReporter.reportFacebookShow(this.context, new AdItem(this.filbertData));
                    }
                }
            } else {
                registerViewWithList(view, mediaView, views);
            }
        }
    }

    @Override
    public void setPkxCarpListener(PkxDataCallBack callback) {
        this.dataCallBack = callback;
    }

    /**
     * Unregister native ad view's interaction.
     */
    @Override
    public void unregisterView() {
        nativeAd.unregisterView();
    }

    /**
     * Marks the shared data as coming from this NativeAd so the stats calls can attribute clicks
     * and shows.
     */
    private void fillFilbertData(NativeAd nativeAd) {
        filbertData.adType = "facebook";
        filbertData.adSource = "facebook";
        filbertData.setPlacementId(nativeAd.getPlacementId());
        filbertData.setNativeAd(nativeAd);
    }

    public void registerViewWithList(View view, MediaView mediaView, List<View> list) {
        try {
            nativeAd.registerViewForInteraction(view, mediaView, list);
        } catch (Exception e) {
        }
        if (isAdLoaded()) {
            if (null != this.filbertData) {
                StatsReporter.reportFacebookShow(this.context, new AdItem(this.filbertData));
            }
        }
    }
}
