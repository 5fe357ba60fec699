/*
 * Callbacks for a single image load, each given the URI and target view.
 */
package com.galvotor.proguard;

import android.graphics.Bitmap;
import android.view.View;

public interface BitmapLoadListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, int failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
