/*
 * Receives native ad load results for an ExitScene. On success it caches the ad, starts fetching
 * its cover image, and reports loaded or failed to the scene's listener. On error it either
 * retries the load once or reports the failure. The cover image is looked up in the memory cache
 * first, then in a file under the loader's download path, and only then downloaded by a
 * BitmapDownloadTask on the shared AsyncTask pool. It reads and writes the scene's loading,
 * loadPending and cachedAds fields, and it locks cachedAds when adding to it.
 */
package com.galvotor.proguard;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.galvotor.CarpError;
import com.galvotor.PkxListener;
import com.galvotor.PkxNative;
import com.galvotor.entity.strategy.Native;
import com.galvotor.game.ExitScene;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

public class AdLoadListener extends PkxListener {
    public final ExitScene exitScene;

    public AdLoadListener(ExitScene parent) {
        exitScene = parent;
    }

    @Override
    public void onLoaded(PkxNative pkxNative) {
        Native ad = pkxNative.getRealSource();
        // loading is cleared before anything else, so a new load can start even when this ad turns
        // out unusable.
        exitScene.loading = false;
        // Ads with no cover image URL are never cached; if the cache is otherwise empty they end
        // in onFail(1001) below.
        if (ad != null && !TextUtils.isEmpty(ad.getAdCoverImageUrl())) {
            synchronized (exitScene.cachedAds) {
                exitScene.cachedAds.add(ad);
            }
            BitmapLoader loader = BitmapLoader.getInstance();
            String url = ad.getAdCoverImageUrl();
            // The cast assumes defaultDisplayListener is a NoOpImageListener; any other type
            // throws ClassCastException here.
            NoOpImageListener displayListener = (NoOpImageListener) loader.defaultDisplayListener;
            displayListener.onLoadStarted(url);
            // executeOnExecutor needs API 11, so older devices skip the image fetch entirely.
            if (!TextUtils.isEmpty(url) && Build.VERSION.SDK_INT >= 11) {
                // Removing before posting keeps a single pending timeoutRunnable, restarting its
                // 10 second window.
                loader.handler.removeCallbacks(loader.timeoutRunnable);
                loader.handler.postDelayed(loader.timeoutRunnable, 10 * 1000);
                Bitmap loaded = BitmapLoader.getCachedBitmap(url);
                if (loaded == null) {
                    String filename = BitmapLoader.toFileName(url);
                    boolean needDownload = true;
                    // A file that exists but fails to decode is deleted, so the download below
                    // replaces it.
                    if (new File(loader.downloadPath + filename).exists()) {
                        loaded = SdkUtils.decodeBitmapFile(loader.downloadPath + filename);
                        if (loaded != null) {
                            needDownload = false;
                        } else {
                            new File(loader.downloadPath, filename).delete();
                        }
                    }
                    if (needDownload) {
                        BitmapLoader.BitmapDownloadTask task = null;
                        // Construction failures are swallowed; task stays null and no download
                        // starts.
                        try {
                            task = loader.new BitmapDownloadTask(displayListener);
                        } catch (Throwable t) {
                        }
                        if (task != null) {
                            ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
                            // This sets the policy on the process-wide THREAD_POOL_EXECUTOR: when
                            // its queue is full the oldest queued task is dropped instead of this
                            // one being rejected.
                            executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
                            task.executeOnExecutor(executor, url);
                        }
                    } else {
                        // A disk copy that decodes is put in the memory cache, so later
                        // getCachedBitmap calls for this URL find it.
                        loader.putMemoryCache(url, loaded);
                    }
                }
            }
        }

        if (exitScene.listener != null) {
            // Success is judged by whether any ad is cached, not by this result, so an ad cached
            // earlier still yields onLoaded.
            if (!exitScene.cachedAds.isEmpty()) {
                exitScene.listener.onLoaded();
            } else {
                exitScene.listener.onFail(1001);
            }
        }
    }

    @Override
    public void onClick(PkxNative pkxNative) {
    }

    @Override
    public void onError(PkxNative pkxNative, CarpError carpError) {
        // On TIME_OUT_ZC_ERROR with a load pending, the load is retried once and loading stays
        // true; clearing loadPending sends a second such timeout to the failure branch.
        if (carpError == CarpError.TIME_OUT_ZC_ERROR && exitScene.loadPending) {
            exitScene.nativeLoader.load();
            exitScene.loadPending = false;
        } else {
            exitScene.loading = false;
            if (exitScene.listener != null) {
                exitScene.listener.onFail(carpError.getErrorCode());
            }
        }
    }
}
