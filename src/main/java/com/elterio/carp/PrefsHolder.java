package com.elterio.carp;

import android.content.SharedPreferences;
import android.util.SparseArray;

/**
 * Holds the "video_pref_def" preferences that PkxVideoSDK.init opens.
 */
public class PrefsHolder {
    public SharedPreferences preferences;
    /**
     * The loaders, by sid, whose downloads wait for the video cache.
     */
    public final SparseArray<RewardAdLoader<RewardAdSource>> tasks = new SparseArray<>();

    public static PrefsHolder getInstance() {
        return VideoSdkCore.prefsHolder;
    }

    /**
     * The sid's loader of that channel asks for its ads again.
     */
    public void resume(int sid, String name) {
        RewardAdLoader<RewardAdSource> loader = PendingAdsHolder.getInstance().loaders.get(PendingAdsHolder.buildKey(sid, name));
        // With no loader for the key this does nothing. Unlike releaseAd, it does not check
        // initialized.
        if (loader != null) {
            loader.requestLoad();
        }
    }
}
