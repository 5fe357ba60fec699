/*
 * Download listener that keeps PromoLoader's downloading flag in step with a download. On
 * completion it marks the owner's first item whose videoUrl matches the finished url as videoDone.
 * Unlike PromoLoader's own listener methods, it calls no VideoCallback on completion or error.
 */
package com.galvotor.proguard;

import android.text.TextUtils;

import com.weldedex.promo.sf.stump.Data;

public class CacheCompletionListener implements DownloadCache.DownloadListener {
    private final PromoLoader owner;

    public CacheCompletionListener(PromoLoader owner) {
        this.owner = owner;
    }

    public void onCompletion(final String url, final String filePath, final int size, boolean immediate) {
        owner.downloading = false;

        Data data = null;
        for (Data i: owner.items) {
            // TextUtils.equals also matches two nulls, so a null url marks the first item without
            // a video url.
            if (TextUtils.equals(i.videoUrl, url)) {
                data = i;
                break;
            }
        }
        if (data != null) {
            data.videoDone = true;
        }
    }

    public void onError(final Object userData) {
        owner.downloading = false;
    }

    public void onProgress(final String url, final int size) {
        owner.downloading = true;
    }
}
