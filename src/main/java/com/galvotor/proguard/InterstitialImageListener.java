/*
 * Image-load listener for the interstitial activity. When a bitmap arrives, it sets a blurred copy
 * as the background of the activity's blur view. Start and failure events are ignored.
 */
package com.galvotor.proguard;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.galvotor.Interstitial;
import com.galvotor.InterstitialAlmondActivity;

public class InterstitialImageListener implements BitmapLoadListener {

    public final InterstitialAlmondActivity activity;

    public InterstitialImageListener(InterstitialAlmondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    @Override
    public void onLoadingFailed(String s, View view, int i) {
    }

    @Override
    public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
        // Null bitmaps and finishing activities are skipped, so a late callback does not touch a
        // closing screen.
        if (bitmap == null || activity.isFinishing()) {
            return;
        }

        // Errors while building or applying the blur are caught and ignored.
        try {
            // Only full-screen mode in portrait gets the blur; other modes and orientations return
            // before any view is touched.
            if (InterstitialAlmondActivity.getType(activity) != Interstitial.DisplayMode.SCREEN) {
                return;
            }
            if (InterstitialAlmondActivity.getScreenOrientation(activity) != Configuration.ORIENTATION_PORTRAIT) {
                return;
            }

            // A square as wide as the screen on each side, e.g. 1080 × 1080 on a screen 1080
            // pixels wide.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    InterstitialAlmondActivity.getScreenWidth(activity),InterstitialAlmondActivity.getScreenWidth(activity));
            InterstitialAlmondActivity.getBlurBackground(activity).setLayoutParams(params);
            InterstitialAlmondActivity.getBlurBackground(activity).setBackgroundDrawable(new BitmapDrawable(activity.getResources(), SdkUtils.createBlurredThumbnail(bitmap, InterstitialAlmondActivity.getCornerRadius(activity))));
        } catch (Exception e) {
        }
    }
}
