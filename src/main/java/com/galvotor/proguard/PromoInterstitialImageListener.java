/*
 * Drives the promo interstitial from the result of its main image load. On success it tells the
 * controller's listener the ad was displayed and reveals both image views. It then fits the
 * background to the bitmap, starts loading the button image into the action view, and reports a
 * show event with status 0. Each failure path finishes the activity and reports status 4.
 */
package com.galvotor.proguard;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galvotor.CarpError;
import com.weldedex.promo.sf.interstitial.InterstitialActivity;

public class PromoInterstitialImageListener implements ImageLoadingListener {
    public final InterstitialActivity activity;
    public final ImageView imageView;
    public final ImageView imageView2;

    public PromoInterstitialImageListener(InterstitialActivity interstitialActivity, ImageView imageView, ImageView imageView2) {
        this.activity = interstitialActivity;
        this.imageView = imageView;
        this.imageView2 = imageView2;
    }

    public void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * A failed download also raises IMAGE_DOWNLOAD_FAIL_ZC_ERROR on the listener before finishing.
     */
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        InterstitialActivity.getController(this.activity).listener.onError(CarpError.IMAGE_DOWNLOAD_FAIL_ZC_ERROR);
        this.activity.finish();
        SdkUtils.reportShowEvent(InterstitialActivity.getHostContext(this.activity), InterstitialActivity.getAdData(this.activity), 4);
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A completed load with a null bitmap is handled as a failure, but unlike onLoadingFailed
        // it gives the listener no error.
        if (loadedImage != null) {
            InterstitialActivity.getController(this.activity).listener.onInterstitialDisplayed();
            this.imageView.setVisibility(View.VISIBLE);
            this.imageView2.setVisibility(View.VISIBLE);
            InterstitialActivity.fitBackground(this.activity, loadedImage);
            // The button image loads asynchronously, after the interstitial has already been
            // reported as displayed.
            ImageLoaderHelper.getImageLoader(InterstitialActivity.getHostContext(this.activity)).displayImage(InterstitialActivity.getAdData(this.activity).buttonImage, InterstitialActivity.getActionView(this.activity), ImageLoaderHelper.getDisplayOptions());
            SdkUtils.reportShowEvent(InterstitialActivity.getHostContext(this.activity), InterstitialActivity.getAdData(this.activity), 0);
            return;
        }
        this.activity.finish();
        SdkUtils.reportShowEvent(InterstitialActivity.getHostContext(this.activity), InterstitialActivity.getAdData(this.activity), 4);
    }

    public void onLoadingCancelled(String imageUri, View view) {
    }
}
