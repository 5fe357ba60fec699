package com.galvotor.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galvotor.entity.strategy.Native;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

/**
 * Keeps a pool of preloaded Facebook native ads.
 * {@link #createInterstitial()} hands out a ready ad from the pool; the pool is refilled
 * asynchronously on a worker thread, rotating through the configured placement ids.
 */
public class FilbertNativePool extends AdCacheLoader<Native> implements Handler.Callback{
    private static final String TAG = FilbertNativePool.class.getSimpleName();

    // Facebook placement ids, handed out in rotation
    public final List<String> placementIds = new ArrayList<>();

    public Context context = null;

    // Loaded ads waiting to be handed out
    public final List<FacebookNativeAd> adPool = Collections.synchronizedList(new LinkedList<FacebookNativeAd>());
    public int cacheSize;

    public Handler workerHandler;
    public Handler mainHandler = new FacebookReportHandler(this, Looper.getMainLooper());

    public int rotationIndex = 0;

    /**
     * Creates the Facebook ad pool.
     *
     * @param placementIds fb placement ids; if null or empty, they are read from the configuration
     * @param cacheSize pool size, 1 to 5; other values fall back to 1
     */
    public FilbertNativePool(Context context, int sid, List<String> placementIds, long waitTime, int cacheSize) {
        super(context, sid, waitTime);
        // The application context is kept rather than the caller's, and every later lookup in this
        // class goes through this field.
        this.context = context.getApplicationContext();

        AppUtils.requireValidSid(sid);

        // Refill work runs on its own background looper, and this object handles those messages in
        // handleMessage.
        HandlerThread ht = new HandlerThread("filbertNative", Process.THREAD_PRIORITY_BACKGROUND);
        ht.start();
        workerHandler = new Handler(ht.getLooper(), this);

        // Ids from the configuration are read only when the caller passes none.
        if (placementIds == null || placementIds.size() == 0) {
            List<String> fbPids = loadFilbertIds(this.context, sid);
            if (fbPids != null && fbPids.size() != 0) {
                synchronized (this.placementIds) {
                    this.placementIds.clear();
                    this.placementIds.addAll(fbPids);
                }
            }
        } else {
            this.placementIds.addAll(placementIds);
        }

        // With no ids the pool is marked failed and cacheSize stays 0, so reloadIfNeeded returns
        // before posting any work.
        if (this.placementIds != null && this.placementIds.size() > 0) {
            // The size is clamped to 1..5 and then raised to the stored minimum. For example,
            // asking for 8 gives 1, and a stored minimum of 3 turns that into 3.
            this.cacheSize = cacheSize > 0 && cacheSize <= 5 ? cacheSize : 1;
            this.waitTime = PrefsManager.getInstance(this.context).getFacebookTimeout(sid);

            PrefsManager helper = PrefsManager.getInstance(this.context);
            int minPoolSize = FilePathUtils.getIntPref("cache_sizefilbert_", sid, helper.getPrefs(), 0);
            // The stored minimum can push the size above 5.
            this.cacheSize = this.cacheSize > minPoolSize ? this.cacheSize : minPoolSize;
        } else {
            if (this.listener != null) {
                this.listener.onSourceFailed("facebook", loadPending);// facebook not configured
            }
            failed = true;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 prunes the pool and works out how many ads are missing.
        if (msg.what == 0) {
            // Repeated refill requests collapse into this one pass.
            workerHandler.removeMessages(0);
            // loading stays set for the whole refill round, so a second round cannot start meanwhile.
            if (loading) {
                return true;
            }

            loading = true;
            requested = true;
            int available = 0;
            // Iterating a synchronized list requires holding the list's own lock.
            synchronized (adPool) {
                Iterator<FacebookNativeAd> iter = adPool.iterator();
                while (iter.hasNext()) {
                    FacebookNativeAd currentWindow = iter.next();
                    if (currentWindow == null) {
                        iter.remove();
                        continue;
                    }

                    if (currentWindow.isCacheFresh()) {
                        available++;
                    } else {
                        iter.remove();
                        currentWindow.destroy();
                    }
                }
            }

            // For example, cacheSize 3 with one fresh ad posts message 2 with arg1 set to 2.
            if (available < cacheSize) {
                workerHandler.obtainMessage(2, cacheSize - available, 0).sendToTarget();
            } else {
                loading = false;
            }
            return true;
        } else if (msg.what == 2) {
            // Message 2 starts one load. arg1 is the number of ads still wanted and is handed to
            // the request callback.
            int count = msg.arg1;
            if (count > 0) {
                // Next placement id in rotation
                String fbId = nextFilbertId();
                // There may be no placement id to use
                failed = false;
                // Without an id the listener is told and the round stops as failed.
                if (fbId == null) {
                    if (listener != null) {
                        listener.onSourceFailed("facebook", loadPending);// facebook failed to fill
                    }
                    failed = true;
                    return true;
                }

                FacebookNativeAd win = new FacebookNativeAd(context, fbId, sid);
                long loadBegin = SystemClock.elapsedRealtime();
                win.listener = new AdRequestCallback(this, win, loadBegin, count);

                // Schedules message 3 on the main thread, waitTime from now, for this load.
                Message outMsg = mainHandler.obtainMessage();
                outMsg.what = 3;
                mainHandler.sendMessageDelayed(outMsg, waitTime);
                if (win.nativeAd != null) {
                    // An ad that is already loaded is reported right away
                    if (win.nativeAd.isAdLoaded()) {
                        win.listener.onAdReadyState(win, true);
                    } else {
                        // The destroyed flag marks a load as started here, so loadAd runs at most
                        // once per ad object.
                        if (!win.destroyed) { // load only once
                            win.destroyed = true;
                            win.nativeAd.loadAd();
                        }
                    }
                }
            } else {
                loading = false;
            }
            return true;
        }

        return false;
    }


    /**
     * Reads the placement ids from the preferences, falling back to the configuration
     */
    public final List<String> loadFilbertIds(Context context, int sid) {
        // Sources are tried in order: the JSON array stored under key_filbertid_set plus sid, then
        // SettingsStore fbIds, then the single offerwall id. Returns null when all of them are empty.
        List<String> pids = null;
        String pidInfo = PrefsManager.getInstance(this.context).getPrefs().getString("key_filbertid_set" + sid, "");
        if (!TextUtils.isEmpty(pidInfo)) {
            // A malformed stored array is ignored, and the configuration is used instead.
            try {
                List<String> parsed = new ArrayList<>();
                JSONArray pidArray = new JSONArray(pidInfo);
                int totalPid = pidArray.length();
                for (int i = 0; i < totalPid; i++) {
                    parsed.add(pidArray.getString(i));
                }
                // pids is assigned only after the whole array parses, so a bad entry never yields
                // a partial list.
                pids = parsed;
            } catch (Exception ignored) {}
        }

        if (pids != null && pids.size() > 0) {
            return pids;
        }

        pids = SettingsStore.getInstance(this.context).fbIds.get(sid);
        if (pids == null || pids.size() == 0) {
            String pid = SettingsStore.getInstance(context).offerwallFbIds.get(sid);
            if (!TextUtils.isEmpty(pid)) {
                pids = new ArrayList<>();
                pids.add(pid);
            }
        }
        return pids;
    }


    /**
     * Drops stale ads and returns the number of usable ones
     */
    @Override public int isAdReady() {
        // Prunes the same way as message 0: null entries are dropped, and stale ads are removed
        // and destroyed.
        synchronized (adPool) {
            Iterator<FacebookNativeAd> iter = adPool.iterator();
            int count = 0;
            while (iter.hasNext()) {
                FacebookNativeAd currentWindow = iter.next();
                if (currentWindow == null) {
                    iter.remove();
                    continue;
                }

                if (currentWindow.isCacheFresh()) {
                    count++;
                } else {
                    iter.remove();
                    currentWindow.destroy();
                }
            }

            return count;
        }
    }


    /**
     * Asks the worker thread to top up the pool
     */
    @Override public void reloadIfNeeded() {
        if (!AppUtils.isNetworkAvailable(context)) {
            return;
        }

        if (loading) {
            return;
        }

        // Ids are reloaded on every request, so a changed configuration takes effect.
        List<String> fbPids = loadFilbertIds(context, sid);
        if (fbPids == null || fbPids.size() == 0) {
            failed = true;
            if (listener != null) {
                listener.onSourceFailed("facebook", loadPending);// facebook not configured
            }
            return;
        }

        // The lists are compared by their string form. An equal list is left in place, which keeps
        // the rotation position.
        if (!placementIds.toString().equals(fbPids.toString())) {
            synchronized (placementIds) {
                placementIds.clear();
                placementIds.addAll(fbPids);// Update configured placement ids
            }
        }

        if (cacheSize <= 0) {
            failed = true;
            return;
        }

        failed = false;
        workerHandler.obtainMessage(0).sendToTarget();
    }

    /**
     * Returns ids in round-robin order, or null when there are none. For example, with three ids,
     * index 2 returns the third id and wraps back to 0.
     */
    public final String nextFilbertId() {
        synchronized (placementIds) {
            if (placementIds.size() <= 0) {
                return null;
            }

            // It is cyclic
            if (rotationIndex >= placementIds.size()) {//If the configuration is updated, may cause out of bounds
                rotationIndex = 0;
            }
            String result = placementIds.get(rotationIndex);
            rotationIndex = (rotationIndex + 1) % placementIds.size();
            return result;
        }
    }

    @Override public Native createInterstitial() {
        FacebookNativeAd result = null;
        synchronized (adPool) {
            // Takes ads from the front. Stale ads met on the way are destroyed and dropped, so the
            // first fresh ad is returned.
            while (adPool.size() > 0) {
                FacebookNativeAd win = adPool.remove(0);
                if (win == null) {
                    continue;
                }
                if (win.isCacheFresh()) {
                    result = win;
                    break;
                } else {
                    win.destroy();
                }
            }
        }

        // OK or FAIL is reported on every poll, including one that finds nothing.
        BehaviorReporter.reportFbGrant(context, result != null? "OK" : "FAIL", sid);
        // When refresh is enabled, each poll starts a top-up.
        if (PrefsManager.getInstance(context).isPreloadEnabled()) {
            reloadIfNeeded();
        }
        return result;
    }

    @Override public void clearAd() {
        synchronized (adPool) {
            // Removes every ad, fresh or not.
            adPool.clear();
        }
    }

    /**
     * Sets the pool size; values outside 1 to 5 fall back to 1, and the configured minimum applies
     * @param size
     */
    @Override public void setEnabled(int size) {
        this.cacheSize = size > 0 && size <= 5 ? size : 1;
        this.waitTime = PrefsManager.getInstance(context).getFacebookTimeout(sid);

        PrefsManager helper = PrefsManager.getInstance(context);
        int minPoolSize = FilePathUtils.getIntPref("cache_sizefilbert_", sid, helper.getPrefs(), 0);
        this.cacheSize = this.cacheSize > minPoolSize ? this.cacheSize : minPoolSize;
    }
}
