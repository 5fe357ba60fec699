/*
 * Clears the BitmapLoader's cache on whichever thread runs it.
 */
package com.galvotor.proguard;

public class ImageCacheClearTask implements Runnable {
    public final BitmapLoader loader;

    public ImageCacheClearTask(BitmapLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.clearCache();
    }
}
