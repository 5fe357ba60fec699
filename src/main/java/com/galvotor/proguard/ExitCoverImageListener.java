/*
 * Sizes and reveals the exit scene's cover ImageView once its bitmap loads, and hides the
 * container if loading fails. The width is a fraction of the screen width, chosen by orientation
 * and by whether the image is wider than tall. The height is the width divided by the image's
 * aspect ratio, so the image keeps its proportions.
 */
package com.galvotor.proguard;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvotor.game.ExitScene;

public class ExitCoverImageListener implements BitmapLoadListener {
    public final ExitScene exitScene;
    public final ViewGroup container;
    public final ImageView imageView;

    public ExitCoverImageListener(ExitScene exitScene, ViewGroup container, ImageView imageView) {
        this.exitScene = exitScene;
        this.container = container;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, int failReason) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // With the scene's activity gone, nothing is resized and the container's visibility is
        // left unchanged.
        if (exitScene.activity == null) {
            return;
        }
        DisplayMetrics displayMetrics = AppUtils.appContext.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        if (AppUtils.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Example: a 1200x600 image in landscape on a 1920 px screen gives ratio 2, width 640
            // and height 320.
            float ratio = (float) loadedImage.getWidth() / loadedImage.getHeight();
            int destinationWidth;
            if (ratio > 1) {
                destinationWidth = (int) ((float) widthPixels / 3);
            } else {
                // Images taller than wide, or square, use width/3.6 in landscape, e.g. 1920 px
                // gives 533.
                destinationWidth = (int) ((float) widthPixels / 3.6F);
            }
            int destinationHeight = (int) (destinationWidth / ratio);
            exitScene.resizeView(destinationWidth, destinationHeight, imageView);
        } else {
            // In portrait the width is 68% of the screen, or 80% for wide images: a 1200x600 image
            // on 1080 px gives width 864 and height 432; a square image stays at 68%.
            int destinationWidth = (int) ((float) widthPixels * 0.68);
            float ratio = (float) loadedImage.getWidth() / loadedImage.getHeight();
            if (ratio > 1) {
                destinationWidth = (int) ((float) widthPixels * 0.8);
            }
            int destinationHeight = (int) (destinationWidth / ratio);
            exitScene.resizeView(destinationWidth, destinationHeight, imageView);
        }
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }
}
