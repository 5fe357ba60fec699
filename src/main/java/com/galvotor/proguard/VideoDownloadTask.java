/*
 * Runnable that serves a video URL from the download cache when a cached file already exists,
 * reporting its length and true to the listener. Otherwise it downloads the URL under the MD5 of
 * the URL string. Any exception, including one from a malformed URL, goes to listener.onError
 * instead of escaping run.
 */
package com.galvotor.proguard;

import android.text.TextUtils;

import java.io.File;
import java.net.URL;

public class VideoDownloadTask implements Runnable {

    static final String TYPE_VIDEO = "video";

    public final DownloadCache downloader;
    public final String url;
    public final DownloadCache.DownloadListener listener;

    public VideoDownloadTask(DownloadCache downloader, String url, DownloadCache.DownloadListener listener) {
        this.downloader = downloader;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String cacheKey = downloader.findCacheKey(url);
            if (!TextUtils.isEmpty(cacheKey)) {
                File cachedFile = downloader.getCacheFile(cacheKey);
                // A cache key with no file on disk falls through to a fresh download.
                if (cachedFile.exists()) {
                    listener.onCompletion(url, cacheKey, (int)cachedFile.length(), true);
                    return;
                }
            }
            URL remoteURL = new URL(url);
            String key = DownloadCache.md5(remoteURL.toString());
            DownloadCache.runDownload(downloader, remoteURL, key, listener, 50000, TYPE_VIDEO);
        } catch (Exception ex) {
            listener.onError(ex);
        }
    }

}
