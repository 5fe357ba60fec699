/*
 * Lazily sets up the shared Universal Image Loader singleton and one DisplayImageOptions instance.
 * getImageLoader initializes the loader once, with a 10 MB LRU disk cache in an app-owned
 * directory and five worker threads. Later calls return the same loader without configuring it
 * again.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class ImageLoaderHelper {

    public static DisplayImageOptions displayOptions;

    public static ImageLoader getImageLoader(Context ctx) {
        // Checked again under the class lock, so two first calls racing each other can't both call
        // init; once the loader is set up, the outer check skips the lock.
        if (!ImageLoader.getInstance().isInited()) {
            synchronized (ImageLoaderHelper.class) {
                if (!ImageLoader.getInstance().isInited()) {

                    File cacheDir = StorageUtils.getOwnCacheDirectory(ctx,
                            "fi/imagecache/");
                    // A given disk cache overrides diskCacheSize, so it carries the 10 MB itself;
                    // one that can't open falls back to an unlimited one, as the library does.
                    DiskCache diskCache;
                    try {
                        diskCache = new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 10 * 1024 * 1024);
                    } catch (IOException e) {
                        diskCache = new UnlimitedDiskCache(cacheDir);
                    }
                    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                            ctx)
                            .diskCacheSize(10 * 1024 * 1024)
                            // 硬盘缓存大小
                            .diskCache(diskCache)
                            .threadPoolSize(5).build();
                    ImageLoader.getInstance().init(config);
                }
            }
        }
        return ImageLoader.getInstance();
    }

    // options 只创建一次
    public static DisplayImageOptions getDisplayOptions() {
        // Bitmaps are decoded as ALPHA_8, kept out of the memory cache and stored on disk.
        if (displayOptions == null)
            displayOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.ALPHA_8).cacheInMemory(false)
                    .cacheOnDisk(true).build();
        return displayOptions;
    }
}
