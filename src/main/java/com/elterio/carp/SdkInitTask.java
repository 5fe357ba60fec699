/*
 * Runnable that performs SDK start-up on whatever thread runs it. run checks that the PkxAudience
 * class is present and that its init flag is set, logging but not stopping on failure.
 * afterAudienceInit is skipped once VideoSdkCore.pullerStarted is true; otherwise it sets up the
 * video disk cache, the image loader and a connectivity receiver. It then starts a background
 * "vcPuller" thread, which schedules message 9 on a PullHandler to fire when eight hours have
 * passed since the time stored under ls_video_client.
 */
package com.elterio.carp;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elterio.carp.video.NetworkStateReceiver;
import com.galvotor.proguard.DiskLruCache;

import java.io.File;

public final class SdkInitTask implements Runnable {

    final Context appContext;

    public SdkInitTask(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void run() {
        checkClass();
        // A missing or non-positive pkx_audience_init only logs, and start-up continues; PrefStore
        // must already be initialized or this call throws.
        if (PrefStore.getInt("pkx_audience_init", 0) <= 0) {
            Log.e("VIDEO_ENV_ERROR",
                    "pkx_audience_init failed, pkx video sdk cannot function normally without its support");
        }
        afterAudienceInit();
    }

    private void checkClass() {
        try {
            // 检查 PkxAudience 是否存在
            Class.forName("com.galvotor.stump.PkxAudience");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("VIDEO_ENV_ERROR", "cannot find PkxAudience, pkx video sdk cannot function normally without its support");
        }
    }

    private void afterAudienceInit() {
        // Seeds the receiver's static flag before the receiver is registered, so it reflects
        // current connectivity from the start.
        NetworkStateReceiver.networkAvailable = NetworkChecker.isNetworkAvailable(appContext);
        if (!VideoSdkCore.pullerStarted) {
            boolean networkAvailable = NetworkStateReceiver.networkAvailable;
            VideoCache videoCache = VideoCache.getInstance();
            Context context = appContext;
            String dirName = ".pkxcache" + File.separator + ".video";
            videoCache.context = context;
            // 优先使用可写的外部缓存目录，否则使用内部缓存目录
            File externalDir = null;
            // The external cache is tried only on API 19 or higher with storage mounted;
            // otherwise, or when it is null or not writable, the internal cache dir is used.
            if (Build.VERSION.SDK_INT >= 19 && "mounted".equals(Environment.getExternalStorageState())) {
                try {
                    externalDir = context.getExternalCacheDir();
                } catch (Exception e) {
                    e.getClass().getName();
                    e.getMessage();
                }
            }
            File baseDir = externalDir == null || !externalDir.canWrite() ? context.getCacheDir() : externalDir;
            File cacheDir = new File(baseDir, dirName);
            // baseDir is set only if the directory exists or was created, but DiskLruCache.open is
            // still attempted either way.
            if (cacheDir.exists() || cacheDir.mkdirs()) {
                videoCache.baseDir = cacheDir.getAbsolutePath();
            }
            try {
                // The last argument is 209715200 = 200 × 1024 × 1024; a failure here is only
                // printed and start-up continues.
                videoCache.diskCache = DiskLruCache.open(cacheDir, 1, 1, 209715200L);
                videoCache.diskCache.listener = videoCache.resumeListener;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The image disk cache is limited to 30 × 1024 × 1024 bytes.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                    .diskCacheSize(30 * 1024 * 1024).build();

            ImageLoader.getInstance().init(config);
            // The receiver is registered on the application context given to the task.
            appContext.registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            new HandlerThread("vcPuller", Process.THREAD_PRIORITY_BACKGROUND) {
                @Override
                protected void onLooperPrepared() {
                    super.onLooperPrepared();
                    PullHandler pullHandler = new PullHandler(appContext, getLooper());
                    // 距上次请求超过8小时则立即发起请求
                    if (NetworkChecker.isNetworkAvailable(pullHandler.context)) {
                        long lastTime = PrefStore.getLong("ls_video_client");
                        long timeDiffer = System.currentTimeMillis() - lastTime;
                        // A stored time in the future (clock moved back) only resets the
                        // timestamp, and no pull is scheduled this time.
                        if (timeDiffer < 0L) {
                            // 时间异常时只记录当前时间，本次不发起请求
                            VideoSdkCore.recordLastVideoClient();
                        } else {
                            // 28800000 ms is 8 hours; e.g. a last pull 3 hours ago gives a delay
                            // of 18000000 ms, while 9 hours ago, or never (stored 0), gives 0.
                            long delayTime = timeDiffer <= 28800000L ? 28800000L - timeDiffer : 0;
                            pullHandler.sendEmptyMessageDelayed(9, delayTime);
                        }
                    }
                }
            }.start();
            // Set on the calling thread right after start() returns.
            VideoSdkCore.pullerStarted = true;
        }
    }

}
