/*
 * Turns a loaded image into a blurred, rounded backdrop for the Almond interstitial. Only
 * completion is handled. The start and failure callbacks do nothing, so a failed load leaves the
 * background as it was.
 */
package com.galvotor.proguard;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.galvotor.Interstitial;
import com.galvotor.InterstitialAlmondActivity;

public class AlmondImageListener implements BitmapLoadListener {
    public final InterstitialAlmondActivity activity;

    public AlmondImageListener(InterstitialAlmondActivity interstitialAlmondActivity) {
        this.activity = interstitialAlmondActivity;
    }

    @Override
    public void onLoadingStarted(String url, View view) {

    }

    @Override
    public void onLoadingFailed(String url, View view, int code) {

    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap bmp) {
        // A null bitmap or a finishing activity skips the work, so no views change on a screen
        // that is going away.
        if (bmp != null && !this.activity.isFinishing()) {
            try {
                // Only the SCREEN display mode with orientation value 1 gets the backdrop, sized
                // as a square of screen width by screen width. Any exception is swallowed and
                // leaves the backdrop unchanged.
                if (InterstitialAlmondActivity.getType(this.activity) == Interstitial.DisplayMode.SCREEN && InterstitialAlmondActivity.getScreenOrientation(this.activity) == 1) {
                    InterstitialAlmondActivity.getBlurBackground(this.activity).setLayoutParams(new FrameLayout.LayoutParams(InterstitialAlmondActivity.getScreenWidth(this.activity), InterstitialAlmondActivity.getScreenWidth(this.activity)));
                    InterstitialAlmondActivity.getBlurBackground(this.activity).setBackgroundDrawable(new BitmapDrawable(this.activity.getResources(), SdkUtils.createBlurredThumbnail(bmp, InterstitialAlmondActivity.getCornerRadius(this.activity))));
                }
            } catch (Exception e) {
            }
        }
    }
}
