/*
 * Wraps one ad placement: it requests ads through a pull controller shared per placement id and
 * exposes the loaded ad's fields. Controller results go to the NativeCallbackAdapter created in
 * the constructor, which is handed to the controller on each load or fill. Every field getter
 * except getCardView checks isAdLoaded and returns null, -1 or 4.5 when nothing is loaded.
 * registerViewForInteraction binds the ad to a view and marks it shown, destroy releases the ad
 * and detaches the shared controller, and static accessors read and write the ad, listener,
 * handler and shown flag from outside the instance.
 */
package com.galvotor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.galvotor.entity.strategy.Native;
import com.galvotor.proguard.Marker2;
import com.galvotor.proguard.NativeCallbackAdapter;
import com.galvotor.proguard.NativePullController;
import com.galvotor.proguard.PrefsManager;
import com.galvotor.proguard.SettingsStore;
import com.galvotor.proguard.StatsReporter;

import java.util.List;

public class PkxNative implements Marker2 {
    public PkxNative(Context context, int placementId) {
        // Defaults to type 1 and the native impression type.
        this(context, placementId, 1);
    }

    public View adView;
    public Context context;
    public Native nativeAd;
    public int placementId;
    /**
     * Volatile, so a write on one thread is seen by readers on others; it is set true by
     * registerViewForInteraction or through setShown.
     */
    public volatile boolean shown;
    public PkxDataCallBack callback;
    public NativePullController pullController;
    public String impressionType;

    public PkxListener listener;
    public Handler mainHandler;

    /**
     * Impression types; getImpressionType maps the stored string onto one of these, or onto an
     * empty string.
     */
    public static final String IMPRESSION_TYPE_NATIVE = "native";
    public static final String IMPRESSION_TYPE_INTERSTITIAL = "interstitial";
    public static final String IMPRESSION_TYPE_INTERSTITIAL_SCREEN = "interstitial_screen";
    public static final String IMPRESSION_TYPE_OFFERWALL = "offerwall";

    /**
     * Channel codes compared with Native.getAdChannelType(); PkxMediaView treats 2 and 10 as
     * Facebook channels that have a media view.
     */
    public static final int CHANNEL_TYPE_DL = 1;
    public static final int CHANNEL_TYPE_FB = 2;
    public static final int CHANNEL_TYPE_IM = 3;
    public static final int CHANNEL_TYPE_AM = 4;
    public static final int CHANNEL_TYPE_MP = 5;
    public static final int CHANNEL_TYPE_BZ = 6;
    public static final int CHANNEL_TYPE_TB = 7;
    public static final int CHANNEL_TYPE_AM1 = 8;
    public static final int CHANNEL_TYPE_MPB = 9;
    public static final int CHANNEL_TYPE_FB1 = 10;
    public static final int CHANNEL_TYPE_AMB = 11;
    public static final int CHANNEL_TYPE_CMB = 12;
    public static final int CHANNEL_TYPE_ADX = 13;
    public static final int CHANNEL_TYPE_AMIS = 14;
    public static final int CHANNEL_TYPE_BT = 15;
    public static final int CHANNEL_TYPE_OG = 16;
    public static final int CHANNEL_TYPE_FBIS = 17;
    public static final int CHANNEL_TYPE_TBW = 18;
    public static final int CHANNEL_TYPE_AVOC = 19;
    public static final int CHANNEL_TYPE_DURTB = 20;
    public static final int CHANNEL_TYPE_UNIS = 21;
    public static final int CHANNEL_TYPE_AM_INSTALL = 22;
    public static final int CHANNEL_TYPE_AM_CONTENT = 23;
    public static final int CHANNEL_TYPE_ADX_INSTALL = 24;
    public static final int CHANNEL_TYPE_ADX_CONTENT = 25;
    public static final int CHANNEL_TYPE_ISIS = 26;
    public static final int CHANNEL_TYPE_ALIS = 27;
    public static final int ChANNEL_TYPE_ADXIS = 28;
    public static final int ChANNEL_TYPE_PNIS = 30;
    public static final int CHANNEL_TYPE_ISB = 32;

    public PkxNative(Context context, int placementId, int type) {
        this(context, placementId, type, IMPRESSION_TYPE_NATIVE);
    }

    public PkxNative(Context context, int placementId, int type, String impressionType) {
        callback = new NativeCallbackAdapter(this);
        this.context = context;
        this.placementId = placementId;
        this.impressionType = impressionType;
        // The controller is looked up by placement id in the shared PullRequestController, so
        // every PkxNative with the same id shares one; type matters only when the first controller
        // is created.
        pullController = (NativePullController) PullRequestController.getInstance(this.context.getApplicationContext()).getPullController(this.placementId, type);
        // Handler on the main looper; destroy clears anything still posted to it.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void clearCache() {
        pullController.clearCache();
    }

    public void destroy() {
        if (isAdLoaded()) {
            nativeAd.destroy();
        }
        // The controller is shared with other PkxNative objects for this placement, so marking it
        // destroyed and dropping its callback affects them as well.
        mainHandler.removeCallbacksAndMessages(null);
        pullController.destroyed = true;
        pullController.loading = false;
        pullController.callback = null;
    }

    public void fill() {
        // The timestamp is written before the placement check, so a rejected call is also
        // recorded.
        PrefsManager.getInstance(context).updateTimestamp("goaa_frequently_times");

        // A placement missing from the stored id set is reported with code 902 and fails at once
        // with MISSING_PROPERTIES.
        if (!SettingsStore.getInstance(context).pidSet.contains(placementId)) {
            StatsReporter.reportFillEnd(context, placementId, "902");
            callback.onError(CarpError.MISSING_PROPERTIES);
            return;
        }
        // Rebinding the shared controller's callback means results go to whichever PkxNative
        // called last.
        pullController.callback = null;
        pullController.callback = callback;
        pullController.fill();
    }

    /**
     * Returns -1 when nothing is loaded, a value outside the channel codes above.
     */
    public int getAdChannelType() {
        if (isAdLoaded()) {
            return nativeAd.getAdChannelType();
        }
        return -1;
    }

    public int getAdmobADType() {
        if (isAdLoaded()) {
            return nativeAd.getAdmobAdType();
        }
        return -1;
    }

    public String getBrand() {
        if (isAdLoaded()) {
            return nativeAd.getBrand();
        }
        return null;
    }

    /**
     * Both cache reads go straight to the controller and leave nativeAd unchanged.
     */
    public Native getCache() {
        return pullController.getReadyAd();
    }

    public Native getCacheForSpecifiedChannel(String channel) {
        return pullController.getReadyAdFor(channel);
    }

    public String getCallToAction() {
        if (isAdLoaded()) {
            return nativeAd.getAdCallToAction();
        }
        return null;
    }

    /**
     * Unlike the other getters, this one has no isAdLoaded check, so it needs a loaded ad.
     */
    public View getCardView() {
        return nativeAd.getCardView();
    }

    public String getIconUrl() {
        if (isAdLoaded()) {
            return nativeAd.getAdIconUrl();
        }
        return null;
    }

    public String getImageUrl() {
        if (isAdLoaded()) {
            return nativeAd.getAdCoverImageUrl();
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive; null, or any other string such as "Native", gives the
     * empty string.
     */
    public String getImpressionType() {
        if (TextUtils.equals(impressionType, IMPRESSION_TYPE_INTERSTITIAL)) {
            return PkxNative.IMPRESSION_TYPE_INTERSTITIAL;
        } else if (TextUtils.equals(impressionType, IMPRESSION_TYPE_INTERSTITIAL_SCREEN)) {
            return PkxNative.IMPRESSION_TYPE_INTERSTITIAL_SCREEN;
        } else if (TextUtils.equals(impressionType, IMPRESSION_TYPE_OFFERWALL)) {
            return PkxNative.IMPRESSION_TYPE_OFFERWALL;
        } else if (TextUtils.equals(impressionType, IMPRESSION_TYPE_NATIVE)) {
            return PkxNative.IMPRESSION_TYPE_NATIVE;
        }

        return "";
    }

    public float getRatings() {
        if (isAdLoaded()) {
            return nativeAd.getAdStarRating();
        }
        // 4.5 is the rating reported when no ad is loaded.
        return 4.5f;
    }

    public Native getRealSource() {
        if (isAdLoaded()) {
            return nativeAd;
        }
        return null;
    }

    public String getShortDesc() {
        if (isAdLoaded()) {
            return nativeAd.getAdBody();
        }
        return null;
    }

    public String getSource() {
        if (isAdLoaded()) {
            return nativeAd.getAdSource();
        }
        return null;
    }

    public String getTitle() {
        if (isAdLoaded()) {
            return nativeAd.getAdTitle();
        }
        return null;
    }

    /**
     * Returns the ready count of the controller, which all instances for this placement share.
     */
    public int getTotal() {
        return pullController.countReady();
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isAdLoaded() {
        return nativeAd != null;
    }

    /**
     * While the counter is below the limit, it is incremented and the call ends in
     * LOAD_TOO_FREQUENTLY without a load. For example, with limit 3, calls one to three only raise
     * the counter to 3, and the fourth call loads. Both values default to 0, so without a stored
     * limit every call loads.
     */
    public void load() {
        PrefsManager prefsManager = PrefsManager.getInstance(context);
        SharedPreferences preferences = prefsManager.getPrefs();
        boolean needReturn = true;
        int gameExceed = preferences.getInt("game_sf_limit_c", 0);
        if (gameExceed >= prefsManager.getPrefs().getInt("game_sf_limit", 0)) {
            needReturn = false;
        } else {
            prefsManager.putInt("game_sf_limit_c", gameExceed + 1);
        }
        if (needReturn) {
            callback.onError(CarpError.LOAD_TOO_FREQUENTLY);
            return;
        }

        // The second gate asks PrefsManager about the apsf key, whose timestamp is written below
        // only after a load has started, so calls rejected by either gate leave it unchanged.
        if (!PrefsManager.getInstance(context).canRequest("apsf_frequently_times")) {
            callback.onError(CarpError.LOAD_TOO_FREQUENTLY);
            return;
        }
        // As in fill, the shared controller's callback now points at this instance's adapter.
        pullController.callback = null;
        pullController.callback = callback;
        pullController.load();
        PrefsManager.getInstance(context).updateTimestamp("apsf_frequently_times");
    }

    /**
     * Does nothing when no ad is loaded; otherwise any previous view is unregistered first, so the
     * ad is bound to one view at a time, and the ad then counts as shown.
     */
    public void registerViewForInteraction(View adView) {
        if (isAdLoaded()) {
            if (this.adView != null) {
                unregisterView();
            }
            this.adView = adView;
            nativeAd.registerViewForInteraction(adView);
            shown = true;
        }
    }

    /**
     * Works like the single-view form, but passes only the given views on as clickable.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        if (isAdLoaded()) {
            if (adView != null) {
                unregisterView();
            }
            adView = view;
            nativeAd.registerViewForInteraction(view, clickableViews);
            shown = true;
        }
    }

    public void setPkxCarpListener(PkxListener listener) {
        this.listener = listener;
    }

    /**
     * Releases only the ad's own binding and leaves adView and shown unchanged.
     */
    public void unregisterView() {
        if (isAdLoaded()) {
            nativeAd.unregisterView();
        }
    }

    public Native getDuData() {
        return nativeAd;
    }

    /**
     * Static accessors let other classes read and write this instance's state; setNative and
     * setShown return the value they store.
     */
    public static Native getNative(PkxNative pn) {
        return pn.nativeAd;
    }

    public static PkxListener getListener(PkxNative pn) {
        return pn.listener;
    }

    public static Handler getHandler(PkxNative pn) {
        return pn.mainHandler;
    }

    public static Native setNative(PkxNative pn, Native nativeAd) {
        pn.nativeAd = nativeAd;
        return nativeAd;
    }

    public static boolean setShown(PkxNative pn, boolean shown) {
        pn.shown = shown;
        return shown;
    }
}
