/*
 * Keeps one loader per sid and channel under keys such as "7_admobv", holds at most one loaded ad
 * per key, and hands ads out in the order of a sid's priority list. Loaders post their events
 * through notifyState to the main-looper handler, so handleMessage stores loaded ads and calls the
 * sid's listener on the main thread. Message 11 reaches only loaders that exist and are
 * initialized, so prepare has to run for a sid before its load requests do anything. The rewarded
 * and clicked sets record what happened during a show, so the close can report both.
 */
package com.elterio.carp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galvotor.CarpError;
import com.elterio.carp.video.CarpResult;
import com.elterio.carp.video.internal.PkxVideoListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes the loaders of each sid, keeps the ads they load under buildKey(sid, channel) and turns
 * their events into the sid's listener calls, on the main looper. Codes: 1 shown, 2 show failed,
 * 3 loaded, 4 error, 5 rewarded, 6 clicked, 7 closed, 11 load request.
 */
public class PendingAdsHolder implements Handler.Callback {
    public static final String TAG = "PendingAdsHolder";
    /**
     * These are the same names createLoader knows; PriorityFilter keeps only these.
     */
    static final List<String> LOADER_NAMES = Arrays.asList("admobv", "facebook", "applovinvideo", "ironsource", "buv", "download");
    static PendingAdsHolder instance;

    public Context appContext;
    /**
     * This object is the callback, so every message sent here is handled in handleMessage on the
     * main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public final Map<Integer, PkxVideoListener> listeners = new ConcurrentHashMap<>();
    public final Map<String, RewardAdLoader<RewardAdSource>> loaders = new ConcurrentHashMap<>();
    /**
     * Keyed by buildKey(sid, channel); a new code-3 ad for a key replaces the one held.
     */
    final Map<String, RewardAdSource> loadedAds = new ConcurrentHashMap<>();
    final Map<Integer, List<String>> priorities = new ConcurrentHashMap<>();
    final Set<Integer> rewarded = ConcurrentHashMap.newKeySet();
    final Set<Integer> clicked = ConcurrentHashMap.newKeySet();

    /**
     * Made on first use; synchronized so two threads can't each make an instance.
     */
    public static synchronized PendingAdsHolder getInstance() {
        if (instance == null) {
            instance = new PendingAdsHolder();
        }
        return instance;
    }

    /**
     * e.g. sid 7 and "facebook" give "7_facebook".
     */
    public static String buildKey(int sid, String name) {
        return sid + "_" + name;
    }

    public void setPriority(int sid, List<String> priority) {
        priorities.put(sid, priority);
    }

    /**
     * Makes the missing loaders of the sid's channels.
     */
    public void prepare(int sid, List<String> priority) {
        for (String name : priority) {
            String key = buildKey(sid, name);
            // Loaders that exist are kept, so a repeated call doesn't replace a loader or its
            // state.
            if (!loaders.containsKey(key)) {
                // An unknown name gives null and is skipped; the loader gets appContext as it is
                // at this moment.
                RewardAdLoader<RewardAdSource> loader = createLoader(sid, name);
                if (loader != null) {
                    loaders.put(key, loader);
                }
            }
        }
    }

    RewardAdLoader<RewardAdSource> createLoader(int sid, String name) {
        switch (name) {
            case "admobv":
                return new AdMobRewardLoader(appContext, sid);
            case "facebook":
                return new FacebookVideoLoader(appContext, sid);
            case "applovinvideo":
                return new AppLovinRewardedAdapter(appContext, sid);
            case "ironsource":
                return new IronSourceRewardedAdapter(appContext, sid);
            case "buv":
                return new BuRewardLoader(appContext, sid);
            case "download":
                return new DownloadVideoLoader(appContext, sid);
            default:
                return null;
        }
    }

    /**
     * The first loaded ad in priority order, else the first held one.
     */
    public RewardAdSource peek(int sid, List<String> priority) {
        RewardAdSource held = null;
        for (String name : priority) {
            RewardAdSource ad = loadedAds.get(buildKey(sid, name));
            if (ad != null && ad.isLoaded()) {
                return ad;
            }
            // held is the first non-null ad met, even if it isn't loaded; e.g. with priority
            // [facebook, admobv] where only admobv holds an ad that isn't loaded, that ad is
            // returned.
            if (held == null) {
                held = ad;
            }
        }
        return held;
    }

    public RewardAdSource poll(int sid, List<String> priority) {
        RewardAdSource ad = peek(sid, priority);
        if (ad != null) {
            // Removed under its getId, which has to match the channel name in its key, as "admobv"
            // does for AdMobRewardAd.
            loadedAds.remove(buildKey(sid, ad.getId()));
            // the download stock is empty: its loader fetches the next ads
            if ("download".equals(ad.getId())) {
                // The event code is sid plus 241, e.g. 248 for sid 7.
                EventTracker.instance.dispatchAsync(sid + 241, "download", sid);
            }
        }
        return ad;
    }

    /**
     * The ads of the channel ready to show: the one held, if loaded.
     */
    public int getReadyCount(int sid, String name) {
        RewardAdSource ad = loadedAds.get(buildKey(sid, name));
        return ad != null && ad.isLoaded() ? 1 : 0;
    }

    /**
     * An ad that is no longer loaded is released and its loader asked for another.
     */
    public void releaseAd(int sid, String id) {
        RewardAdSource ad = loadedAds.remove(buildKey(sid, id));
        if (ad != null) {
            ad.release();
        }
        RewardAdLoader<RewardAdSource> loader = loaders.get(buildKey(sid, id));
        // A loader not yet initialized is left alone, but its ad is still dropped and released.
        if (loader != null && loader.initialized) {
            loader.requestLoad();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        AdEvent event = (AdEvent) msg.obj;
        int sid = event.sid;
        // Load request: event.data is the list of channel names; a channel that already holds an
        // ad, or whose loader isn't initialized, is skipped.
        if (msg.what == 11) {
            for (String name : (List<String>) event.data) {
                RewardAdLoader<RewardAdSource> loader = loaders.get(buildKey(sid, name));
                if (loader != null && loader.initialized && !loadedAds.containsKey(buildKey(sid, name))) {
                    loader.requestLoad();
                }
            }
            return true;
        }
        if (msg.what == 3) {
            // Stored before the listener check, so an ad loaded while no listener is set is still
            // kept.
            loadedAds.put(buildKey(sid, event.name), (RewardAdSource) event.data);
        }
        PkxVideoListener listener = listeners.get(sid);
        if (listener == null) {
            return true;
        }
        switch (msg.what) {
            case 1:
                // A new show starts with both flags cleared.
                rewarded.remove(sid);
                clicked.remove(sid);
                listener.onStart();
                break;
            case 2:
                // For code 2, event.data carries the error code as an Integer.
                listener.onCarpError(new CarpError((Integer) event.data, "show failed"));
                break;
            case 3:
                listener.onPlayable();
                break;
            case 4:
                listener.onCarpError((CarpError) event.data);
                break;
            case 5:
                rewarded.add(sid);
                listener.onCompleted();
                break;
            case 6:
                clicked.add(sid);
                listener.onClick();
                break;
            case 7:
                listener.onClose();
                // remove returns whether the sid was in the set, so this gives the show's rewarded
                // and clicked flags and clears them in one step.
                listener.onEnd(new CarpResult(rewarded.remove(sid), clicked.remove(sid)));
                break;
        }
        return true;
    }
}
