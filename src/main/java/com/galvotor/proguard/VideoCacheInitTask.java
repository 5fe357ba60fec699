/*
 * Sets up the download cache once, at .ducache/.dlVideo under the app context, guarded by
 * ConfigFlags.enabled.
 */
package com.galvotor.proguard;

import android.content.Context;

import java.io.File;

public final class VideoCacheInitTask implements Runnable {

    public final Context appContext;

    public VideoCacheInitTask(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void run() {
        if (!ConfigFlags.enabled) {
            String cacheDir = FilePathUtils.newBuilder(".ducache").append(File.separator).append(".dlVideo").toString();
            DownloadCache.instance.initCache(appContext, cacheDir);
            // Set only after initCache returns, so if it throws, the flag stays false and the next
            // run tries again.
            ConfigFlags.enabled = true;
        }
    }
}
