/*
 * Implements BitmapLoadListener with empty callbacks, for image loads whose start, completion or
 * failure need no handling; the loader passed in is not kept.
 */
package com.galvotor.proguard;

import android.graphics.Bitmap;
import android.view.View;

public class EmptyImageLoadingListener implements BitmapLoadListener {
    public EmptyImageLoadingListener(BitmapLoader imageLoader2) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, int errorCode) {

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }
}
