package com.galvotor.proguard;

import android.graphics.Bitmap;

/**
 * Hears how BitmapLoader's prefetch of an image, which has no view to show it in, ends.
 */
public interface DisplayListener {
    /**
     * Every callback gets the url, which tells concurrent prefetches apart.
     */
    void onLoadStarted(String url);

    void onLoadFailed(String url, int errorCode);

    void onLoadComplete(String url, Bitmap bitmap);
}
