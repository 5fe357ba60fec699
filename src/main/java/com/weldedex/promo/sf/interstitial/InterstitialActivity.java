/*
 * Shows a promotional interstitial passed in as the parcelable "ad_data" extra. onCreate makes the
 * window full screen and binds the views. With data it attaches close and click listeners and
 * starts loading the background image. Without data it reports an error to the InterstitialManager
 * listener and finishes. onResume starts a scale animation on the action view and onPause clears
 * it. onDestroy tells the manager's listener that the ad was dismissed. The static accessors let
 * the separate listener classes read and write this activity's fields.
 */
package com.weldedex.promo.sf.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.galvotor.CarpError;
import com.galvotor.common.tough.R;
import com.galvotor.proguard.PromoInterstitialImageListener;
import com.galvotor.proguard.CloseClickListener;
import com.galvotor.proguard.ImageLoaderHelper;
import com.galvotor.proguard.InterstitialClickListener;
import com.galvotor.proguard.InterstitialManager;
import com.galvotor.proguard.PulseAnimationListener;
import com.galvotor.proguard.SdkUtils;
import com.weldedex.promo.sf.stump.Data;

public class InterstitialActivity extends Activity {
    public ImageView actionView;
    public ImageView backgroundView;
    public InterstitialManager controller;
    public long displayTime = 0;
    public Data data;
    public Context hostContext;

    @Override
    public void onBackPressed() {
        SdkUtils.reportClickEvent(hostContext, data);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupFullscreen();
        setContentView(R.layout.promo_interstitial_activity);
        // The activity itself serves as the context for reporting events and for reading resources
        // in fitBackground.
        hostContext = this;
        View adContainer = findViewById(R.id.rl_parent);
        backgroundView = (ImageView) findViewById(R.id.iv_is_bg);
        ImageView closeView = (ImageView) findViewById(R.id.iv_close);
        ImageView adView = (ImageView) findViewById(R.id.iv_ad);
        actionView = (ImageView) findViewById(R.id.iv_is_action);
        controller = InterstitialManager.getInstance();
        data = (Data) getIntent().getParcelableExtra("ad_data");
        // Only with data are the listeners attached and the image load started; the early return
        // skips the error path.
        if (data != null) {
            closeView.setOnClickListener(new CloseClickListener(this));
            adContainer.setOnClickListener(new InterstitialClickListener(this));
            ImageLoaderHelper.getImageLoader(this).displayImage(
                    data.backgroundImage,
                    backgroundView,
                    ImageLoaderHelper.getDisplayOptions(),
                    new PromoInterstitialImageListener(this, closeView, adView)
            );
            return;
        }
        // With no data, the manager's listener gets INTERNAL_ZC_ERROR and a show event is reported
        // with code 6 for the null data, before the activity closes.
        controller.listener.onError(CarpError.INTERNAL_ZC_ERROR);
        SdkUtils.reportShowEvent(hostContext, data, 6);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This also runs after the finish in onCreate's missing-data path, so the listener then
        // gets both onError and onInterstitialDismissed.
        controller.listener.onInterstitialDismissed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the animation here pairs with onResume, which starts a new one each time the
        // activity comes back to the front.
        actionView.clearAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scales the action view from 50% to 110% around its own centre over 300 ms;
        // PulseAnimationListener receives the animation's events.
        Animation animation = new ScaleAnimation(0.5f, 1.1f, 0.5f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setAnimationListener(new PulseAnimationListener(this));
        actionView.startAnimation(animation);
    }

    public static void start(Context context, Data ad) {
        Intent intent = new Intent(context, InterstitialActivity.class);
        // NEW_TASK allows starting from a context that is not an activity; CLEAR_TOP removes
        // activities above an existing instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ad_data", ad);
        context.startActivity(intent);
    }

    /**
     * Sizes the background view to the largest box that keeps the bitmap's aspect ratio inside the
     * screen minus twice each padding. For example, with a 1080x1920 area and a 600x800 bitmap,
     * the ratio 1.33 is below 1.78, so the width becomes 1080 and the height 800*1080/600 = 1440.
     * A 500x1000 bitmap (ratio 2) instead gets the height 1920 and the width 960.
     */
    public final void fitBackground(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        View decorView = getWindow().getDecorView();
        int screenWidth = decorView.getWidth();
        int screenHeight = decorView.getHeight();
        // The decor view reports zero size before its first layout, so the display metrics are
        // used instead.
        if (screenWidth == 0 || screenHeight == 0) {
            DisplayMetrics dm = hostContext.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        screenWidth -= hostContext.getResources().getDimensionPixelSize(R.dimen.dl_is_bg_padding_left_right) * 2;
        screenHeight -= hostContext.getResources().getDimensionPixelSize(R.dimen.dl_is_bg_padding_top_bottom) * 2;
        float screenRatio = (float) screenHeight / screenWidth;
        float bitmapRatio = (float) bitmapHeight / bitmapWidth;
        if (bitmapRatio > screenRatio) {
            bitmapWidth = (int) ((float) bitmapWidth * screenHeight / bitmapHeight);
            bitmapHeight = screenHeight;
        } else {
            bitmapHeight = (int) ((float) bitmapHeight * screenWidth / bitmapWidth);
            bitmapWidth = screenWidth;
        }
        ViewGroup.LayoutParams bgParams = backgroundView.getLayoutParams();
        bgParams.width = bitmapWidth;
        bgParams.height = bitmapHeight;
        backgroundView.setLayoutParams(bgParams);
    }

    public void setupFullscreen() {
        // Versions above HONEYCOMB and below KITKAT set a raw flag on the decor view; KITKAT and
        // later set immersive hide-navigation through the window attributes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(winParams);
        }
        getWindow().setBackgroundDrawableResource(R.color.translucent);
    }

    // Accessors used by the activity's listener classes
    public static long setDisplayTime(InterstitialActivity activity, long displayTime) {
        // Returns the value it assigned, so a caller can store the time and use it in the same
        // expression.
        return activity.displayTime = displayTime;
    }

    public static Context getHostContext(InterstitialActivity activity) {
        return activity.hostContext;
    }

    public static Data getAdData(InterstitialActivity activity) {
        return activity.data;
    }

    /**
     * A static bridge so the listener classes can call the instance fitBackground.
     */
    public static void fitBackground(InterstitialActivity activity, Bitmap bitmap) {
        activity.fitBackground(bitmap);
    }

    public static ImageView getActionView(InterstitialActivity activity) {
        return activity.actionView;
    }

    public static long getDisplayTime(InterstitialActivity activity) {
        return activity.displayTime;
    }

    public static InterstitialManager getController(InterstitialActivity activity) {
        return activity.controller;
    }
}
