/*
 * Renders a cached native ad as a full-screen interstitial and can replace it with freshly loaded
 * AdMob ads on a timer. onCreate takes the ad from NativeAdCache by placement id and picks one of
 * eight layouts from display mode, orientation and whether the ad is an AdMob native. It fills
 * that layout through show and, for AdMob ads, puts it inside a GMA native ad view through wrap.
 * armRefresh posts message 2 to the RefreshHandler when an interval is stored. triggerLoad and the
 * renderAdFor overloads load a replacement, redraw the same root views and re-arm the timer, while
 * static getters and dismissFor give code holding the activity its state.
 */
package com.galvotor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotor.almond.AlmondNative;
import com.galvotor.common.tough.R;
import com.galvotor.entity.strategy.Native;
import com.galvotor.proguard.AlmondCloseListener;
import com.galvotor.proguard.AlmondImageListener;
import com.galvotor.proguard.BitmapLoader;
import com.galvotor.proguard.BitmapLoadListener;
import com.galvotor.proguard.InterstitialAppInstallListener;
import com.galvotor.proguard.InterstitialClickCallback;
import com.galvotor.proguard.InterstitialContentAdListener;
import com.galvotor.proguard.InterstitialImageListener;
import com.galvotor.proguard.RefreshedCoverListener;
import com.galvotor.proguard.InterstitialImageLoadListener;
import com.galvotor.proguard.NativeAdCache;
import com.galvotor.proguard.AdmobRefreshLoader;
import com.galvotor.proguard.PrefsManager;
import com.galvotor.proguard.RefreshHandler;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

/**
 * Shows an Interstitial's AdMob native ad full screen. Interstitial puts the ad in NativeAdCache
 * under "pid"; "type", "CTAArea" and "orientation" pick the layout. With the full-screen config's
 * loop native set, the ad reloads every "key_loop_native_st" seconds.
 */
public class InterstitialAlmondActivity extends Activity {

    /**
     * Static, so one listener serves every instance; it may be null, and it is told only of closes
     * made through dismissFor with notify set.
     */
    public static InterstitialListener interstitialListener;

    /** normal p, normal l, screen p, screen l; each plain, then inside a native ad view */
    static final int[] LAYOUTS = {R.layout.interstitial_normal_p, R.layout.interstitial_normal_l,
            R.layout.interstitial_screen_p, R.layout.interstitial_screen_l,
            R.layout.interstitial_normal_p_native, R.layout.interstitial_normal_l_native,
            R.layout.interstitial_screen_p_native, R.layout.interstitial_screen_l_native};

    public int placementId;
    public Native nativeAd;
    /**
     * Holds the latest ad handed over by passContentAd or passInstallAd; it is separate from
     * nativeAd, which stays the ad taken from the cache.
     */
    public NativeAd loadedAd;
    public Interstitial.DisplayMode type;
    public Interstitial.CtaArea ctaArea;
    /**
     * A Configuration.ORIENTATION_* value: the forced one when the intent asks for portrait or
     * landscape, otherwise the configuration's value at creation.
     */
    public int screenOrientation;
    public int screenWidth;
    public int screenHeight;
    /**
     * Starts at 8 and is only exposed through getCornerRadius.
     */
    public int cornerRadius = 8;
    /**
     * Reflects the most recent show call, so after a content-ad refresh, which passes no icon URL,
     * it is true.
     */
    public boolean iconHidden;
    public View root;
    public View mainContainer;
    public View blurBackground;
    public View cornerImage;
    public View container;
    public TextView titleView;
    /**
     * Created in onCreate after the cache check and cleared in onDestroy, so it is null both after
     * an early finish and after destruction.
     */
    public RefreshHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        placementId = intent.getIntExtra("pid", 0);
        // Without a cached ad there is nothing to show, so the activity closes before any view is
        // built; every later step relies on nativeAd being non-null.
        nativeAd = NativeAdCache.getInstance().take(placementId);
        if (nativeAd == null) {
            finish();
            return;
        }
        // These casts give null when an extra is missing: a null type selects the screen layouts,
        // and a null orientation keeps the current one.
        type = (Interstitial.DisplayMode) intent.getSerializableExtra("type");
        ctaArea = (Interstitial.CtaArea) intent.getSerializableExtra("CTAArea");
        Interstitial.Orientation orientation = (Interstitial.Orientation) intent.getSerializableExtra("orientation");
        screenOrientation = getResources().getConfiguration().orientation;
        if (orientation == Interstitial.Orientation.PORTRAIT) {
            // screenOrientation is set from the request rather than waiting for the configuration
            // to follow it, so the layout choice below matches the forced orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        } else if (orientation == Interstitial.Orientation.LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        // Read once here and not updated on later configuration changes.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Bound to the main looper so delayed refresh messages are handled on the UI thread.
        handler = new RefreshHandler(this, getMainLooper());

        Object realData = nativeAd.getRealData();
        boolean almond = realData instanceof AlmondNative;
        // Index is mode (0 normal, 2 otherwise) plus 1 for landscape plus 4 for an AdMob native; a
        // screen-mode AdMob ad in landscape gives 2 + 1 + 4 = 7, interstitial_screen_l_native.
        int index = (type == Interstitial.DisplayMode.NORMAL ? 0 : 2)
                + (screenOrientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0) + (almond ? 4 : 0);
        // Inflated with no parent, so the root element's layout parameters only take effect once
        // setContentView or wrap attaches it.
        root = getLayoutInflater().inflate(LAYOUTS[index], null);
        mainContainer = root.findViewById(R.id.main_container);
        blurBackground = root.findViewById(R.id.blur_bg);
        cornerImage = root.findViewById(R.id.ad_corner_image);
        container = root.findViewById(R.id.container);
        titleView = (TextView) root.findViewById(R.id.ad_title);
        show(nativeAd.getAdTitle(), nativeAd.getAdBody(), nativeAd.getAdCallToAction(), nativeAd.getAdIconUrl(),
                nativeAd.getAdCoverImageUrl(), new InterstitialImageLoadListener(this),
                new InterstitialImageListener(this), new AlmondCloseListener(this));
        // AdMob ads go inside a NativeAdView built by wrap; ads from other sources use the plain
        // layout as the content view.
        if (almond) {
            AlmondNative ad = (AlmondNative) realData;
            wrap(ad.isContentAd() ? ad.mNativeContentAd : ad.mNativeAppInstallAd);
        } else {
            setContentView(root);
        }
        // Runs for both sources after the views are attached, with the container as the view
        // registered for the ad's interaction.
        nativeAd.registerViewForInteraction(container);
        // Schedules the first refresh only when a positive interval is stored.
        armRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity that finished before the handler was made; removing
        // all messages stops a pending refresh on a destroyed activity, and nulling the field
        // turns armRefresh into a no-op.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Fills the title, body, action, icon, cover and close views of root; it serves the first ad
     * and every refreshed one, overwriting what the previous ad set, and every layout needs all of
     * these ids since nothing is null-checked.
     */
    final void show(CharSequence title, CharSequence body, CharSequence action, String iconUrl, String coverUrl,
                    BitmapLoadListener coverListener, BitmapLoadListener iconListener, View.OnClickListener close) {
        titleView.setText(title);
        ((TextView) root.findViewById(R.id.ad_desc)).setText(body);
        ((TextView) root.findViewById(R.id.tv_action)).setText(action);
        // A null or empty icon URL hides the icon view and skips its image load.
        iconHidden = TextUtils.isEmpty(iconUrl);
        ImageView icon = (ImageView) root.findViewById(R.id.ad_icon);
        icon.setVisibility(iconHidden ? View.GONE : View.VISIBLE);
        if (!iconHidden) {
            BitmapLoader.getInstance().displayImage(iconUrl, icon, iconListener);
        }
        // The cover is requested without any check on coverUrl, and the outcome goes to
        // coverListener.
        BitmapLoader.getInstance().displayImage(coverUrl, (ImageView) root.findViewById(R.id.media_view), coverListener);
        root.findViewById(R.id.close).setOnClickListener(close);
    }

    /** Puts the layout inside the GMA view for the ad, which then counts its clicks. */
    final void wrap(NativeAd ad) {
        // Anything that is not a content ad gets an app-install view, and a new view is built on
        // every call.
        NativeAdView adView = ad instanceof NativeContentAd ? new NativeContentAdView(this) : new NativeAppInstallAdView(this);
        // On a refresh root still sits inside the previous ad view, and addView throws
        // IllegalStateException for a view that already has a parent, so it is detached first.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        adView.addView(root);
        adView.setNativeAd(ad);
        adView.setHeadlineView(titleView);
        // STRICT makes only the action button the call-to-action view; any other value, null
        // included, uses the whole container.
        adView.setCallToActionView(ctaArea == Interstitial.CtaArea.STRICT ? root.findViewById(R.id.tv_action) : container);
        setContentView(adView);
    }

    final void armRefresh() {
        // Seconds between refreshes, where 0 or a missing key means none; 30 gives a delay of 30 *
        // 1000L = 30000 ms, computed as a long so large values cannot overflow int.
        int seconds = PrefsManager.getInstance(this).getPrefs().getInt("key_loop_native_st", 0);
        if (seconds > 0 && handler != null) {
            handler.sendEmptyMessageDelayed(2, seconds * 1000L);
        }
    }

    /**
     * Closes the screen; with notify the close is recorded for the show interval and told to the
     * listener.
     */
    public static void dismissFor(InterstitialAlmondActivity activity, boolean notify) {
        // With notify false the activity only finishes, and neither the dismiss time nor the
        // listener is touched.
        if (notify) {
            // Stored per placement id, as the time from which the show interval is counted.
            PrefsManager.getInstance(activity).setLastDismissTime(activity.placementId, System.currentTimeMillis());
            if (interstitialListener != null) {
                interstitialListener.onDismissed();
            }
        }
        activity.finish();
    }

    /** Loads the next ad for the shown one's sid; RefreshHandler renders it. */
    public static void triggerLoad(InterstitialAlmondActivity activity) {
        // Looks up the AdMob unit id stored for the shown ad's sid.
        String unitId = PrefsManager.getInstance(activity).getAdmobUnitId(activity.nativeAd.getSid());
        // Each listener is built with the activity so it can reach this screen when the load ends.
        new AdmobRefreshLoader(activity, unitId, activity.nativeAd).loadAd(new InterstitialContentAdListener(activity),
                new InterstitialAppInstallListener(activity), new InterstitialClickCallback(activity));
    }

    public static void renderAdFor(InterstitialAlmondActivity activity, NativeContentAd ad) {
        // Content ads are shown with no icon URL and no icon listener, so show hides the icon.
        AlmondNative almond = new AlmondNative(ad);
        activity.show(almond.getHeadLine(), almond.getBody(), almond.getCallToAction(), null, almond.getImageUrl(),
                new RefreshedCoverListener(activity), null, new AlmondCloseListener(activity));
        // wrap detaches root from the previous ad view and puts it inside a new one for this ad.
        activity.wrap(ad);
        // Re-arming after each render keeps refreshes recurring at the stored interval.
        activity.armRefresh();
    }

    public static void renderAdFor(InterstitialAlmondActivity activity, NativeAppInstallAd ad) {
        AlmondNative almond = new AlmondNative(ad);
        // App-install ads keep an icon, so this overload passes its URL and an icon listener.
        activity.show(almond.getHeadLine(), almond.getBody(), almond.getCallToAction(), almond.getIconUrl(), almond.getImageUrl(),
                new RefreshedCoverListener(activity), new AlmondImageListener(activity), new AlmondCloseListener(activity));
        activity.wrap(ad);
        activity.armRefresh();
    }

    /**
     * Only records the ad; rendering is done separately through renderAdFor.
     */
    public static void passContentAd(InterstitialAlmondActivity activity, NativeContentAd ad) {
        activity.loadedAd = ad;
    }

    public static void passInstallAd(InterstitialAlmondActivity activity, NativeAppInstallAd ad) {
        activity.loadedAd = ad;
    }

    /**
     * Static getters for code holding the activity; the view getters return null before onCreate
     * inflates and after an early finish.
     */
    public static Native getNativeAd(InterstitialAlmondActivity activity) {
        return activity.nativeAd;
    }

    public static Interstitial.DisplayMode getType(InterstitialAlmondActivity activity) {
        return activity.type;
    }

    public static int getScreenOrientation(InterstitialAlmondActivity activity) {
        return activity.screenOrientation;
    }

    public static int getScreenWidth(InterstitialAlmondActivity activity) {
        return activity.screenWidth;
    }

    public static int getScreenHeight(InterstitialAlmondActivity activity) {
        return activity.screenHeight;
    }

    public static int getCornerRadius(InterstitialAlmondActivity activity) {
        return activity.cornerRadius;
    }

    public static View getBlurBackground(InterstitialAlmondActivity activity) {
        return activity.blurBackground;
    }

    public static View getCornerImage(InterstitialAlmondActivity activity) {
        return activity.cornerImage;
    }

    public static View getContainer(InterstitialAlmondActivity activity) {
        return activity.container;
    }

    public static View getMainContainer(InterstitialAlmondActivity activity) {
        return activity.mainContainer;
    }

    public static View getTitleView(InterstitialAlmondActivity activity) {
        return activity.titleView;
    }

    /**
     * Null after onDestroy or after an early finish.
     */
    public static RefreshHandler getHandler(InterstitialAlmondActivity activity) {
        return activity.handler;
    }

    /** The full-screen config's loop-native sid, "" without one. */
    public static String getLoopNativeSid(InterstitialAlmondActivity activity) {
        // Read from prefs on each call rather than kept in a field.
        return PrefsManager.getInstance(activity).getPrefs().getString("key_loop_native", "");
    }

    /**
     * True when the most recent show call had no icon URL.
     */
    public static boolean isIconHidden(InterstitialAlmondActivity activity) {
        return activity.iconHidden;
    }
}
