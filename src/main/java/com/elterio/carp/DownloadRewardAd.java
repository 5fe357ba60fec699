/*
 * Plays a cached video ad, described by a NativeAdInfo, in VideoFullScreenActivity. isLoaded
 * requires the impression-limit check to pass, view type VIEW_TYPE_3, and a cached file larger
 * than 50000 bytes. show builds an intent from the app context and passes the ad's key, the
 * orientation and playback flags as extras.
 */
package com.elterio.carp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.elterio.carp.video.VideoFullScreenActivity;

import java.io.File;

public class DownloadRewardAd extends AbstractRewardedAd {

    private static final String TAG = "k";

    private NativeAdInfo carpData;
    private final int position;

    public DownloadRewardAd(NativeAdInfo carpData, int position) {
        this.carpData = carpData;
        this.position = position;
    }

    @Override
    public final String getId() {
        return "download";
    }

    @Override
    public final void show(Context context, int sid) {
        // Returns silently with no activity started when isReady is false.
        if (!isReady()) {
            return;
        }

        AdConfig config = AdConfig.forSid(sid);
        final Intent intent = new Intent(VideoSdkCore.appContext, VideoFullScreenActivity.class);

        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(VideoSdkCore.appContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Only a landscape device adds an orientation extra; otherwise the activity gets none.
        int orientation = VideoSdkCore.appContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            intent.putExtra("predefinedOrientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Only the key string is passed, not the NativeAdInfo object.
        intent.putExtra("carpData", carpData.getKey());
        intent.putExtra("FORCE_WATCHING", config.isForceWatching("download"));
        intent.putExtra("MUTE_DEFAULT", PrefStore.getBoolean("MUTE_DEFAULT"));

        VideoSdkCore.appContext.startActivity(intent);
    }

    @Override
    public final boolean release() {
        // Clearing the info makes isLoaded return false from then on.
        carpData = null;
        return true;
    }

    @Override
    public final boolean isLoaded() {
        if (!ImplLimitChecker.isUnderLimit(VideoSdkCore.appContext)) {
            return false;
        }

        // The video must be cached locally and not truncated
        if (carpData != null && carpData.viewType == NativeAdInfo.ViewType.VIEW_TYPE_3) {
            File cachedFile = VideoCache.getInstance().getCachedFile(carpData.cacheKey);
            // A file of 40000 bytes fails this check even if it exists.
            if (cachedFile != null && cachedFile.exists() && cachedFile.length() > 50000L) {
                return true;
            }
        }
        return false;
    }
}
