package com.galvotor.proguard;

import android.graphics.Bitmap;

/**
 * The type Empty display listener.
 */
public class NoOpImageListener implements DisplayListener {

    /**
     * Instantiates a new Empty display listener.
     *
     * @param loader the image loader
     */
    public NoOpImageListener(BitmapLoader loader) {
    }

    /**
     * Every callback ignores its arguments, so this listener never reacts to load events.
     */
    @Override
    public void onLoadStarted(String url) {
    }

    @Override
    public void onLoadFailed(String url, int errorCode) {

    }

    @Override
    public void onLoadComplete(String url, Bitmap bitmap) {

    }
}
