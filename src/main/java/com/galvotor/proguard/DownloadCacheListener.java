/*
 * Keeps a reference back to its DownloadCache; the interface it implements declares no methods.
 */
package com.galvotor.proguard;

/**
 * DownloadCache's listener on its DiskLruCache.
 */
public class DownloadCacheListener implements DiskLruCache.DiskCacheListener {
    public final DownloadCache cache;

    public DownloadCacheListener(DownloadCache cache) {
        this.cache = cache;
    }
}
