/*
 * Loads a list of native ads for one placement by polling up to two sources: a download source
 * that is always built, and a Facebook source that is built only when settings hold a Facebook id
 * for the placement. load() checks the network and a request-frequency limit, resets every source,
 * then posts message 100 to a background HandlerThread. handleMessage runs there and walks
 * loadOrder again and again. It starts reloads as needed and hands the first non-empty list, or an
 * error, to forwardingListener. The whole pass is bounded by timeoutMillis, the sum of the source
 * timeouts. destroy() ends a running pass through the volatile destroyed flag and detaches results
 * by swapping in defaultListener.
 */
package com.galvotor.list;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvotor.CarpError;
import com.galvotor.entity.strategy.Native;
import com.galvotor.proguard.AppUtils;
import com.galvotor.proguard.DownloadNativeSource;
import com.galvotor.proguard.FacebookNativeSource;
import com.galvotor.proguard.ListArrivalDispatcher;
import com.galvotor.proguard.NativeCache;
import com.galvotor.proguard.NoOpArrivalListener;
import com.galvotor.proguard.SettingsStore;
import com.galvotor.proguard.PrefsManager;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PkxNativeManager implements Handler.Callback {
    private static final String TAG = PkxNativeManager.class.getSimpleName();
    /**
     * Shared listener that destroy() puts in place of forwardingListener, so results of a pass
     * still running go to it instead.
     */
    public static ListArrivalListener defaultListener = new NoOpArrivalListener();
    public Context context;
    public ListArrivalListener listener;
    public boolean hasFacebook = false;
    /**
     * Set by load() when a Facebook source exists and its cache is already loaded; while true, a
     * ready source is accepted only inside its time window from getWaitRange.
     */
    public boolean waitForFacebook;
    public int zoneId;
    /**
     * Written by load() and destroy() on the caller's thread and read by the polling loop on the
     * worker thread, hence volatile.
     */
    public volatile boolean destroyed;
    /**
     * Source names in polling order; the position of each name also sets its time window in
     * getWaitRange.
     */
    public String[] loadOrder;
    public HandlerThread workerThread;
    public Handler workerHandler;
    public Handler mainHandler;
    /**
     * Keyed by "download" and, only when hasFacebook, "facebook"; names in loadOrder without an
     * entry here are skipped.
     */
    public ConcurrentHashMap<String, NativeCache<List<Native>>> loaders = new ConcurrentHashMap<String, NativeCache<List<Native>>>();
    /**
     * Starts at zero and grows in the constructor. For example, a download timeout of 5000 ms plus
     * a Facebook timeout of 3000 ms gives a budget of 8000 ms.
     */
    public long timeoutMillis;
    public ListArrivalListener forwardingListener = new ListArrivalDispatcher(this);

    public PkxNativeManager(final Context context, final int adPlacementId, final int maxConcurrentRequests) {
        this.context = context;
        zoneId = adPlacementId;
        hasFacebook = !TextUtils.isEmpty(SettingsStore.getInstance(this.context).listFbIds.get(adPlacementId));
        loadOrder = PrefsManager.getInstance(this.context).loadPriorities(zoneId, "facebook#download");
        final int facebookTimeoutMs = PrefsManager.getInstance(this.context).getFacebookTimeout(zoneId);
        final int downloadTimeoutMs = PrefsManager.getInstance(this.context).getDownloadTimeout(zoneId);
        this.timeoutMillis += downloadTimeoutMs;
        final NativeCache<List<Native>> downloadCache = new DownloadNativeSource(this.context, zoneId, downloadTimeoutMs, maxConcurrentRequests);
        this.loaders.put("download", downloadCache);
        if (this.hasFacebook) {
            final NativeCache<List<Native>> fbCache = new FacebookNativeSource(this.context, zoneId, facebookTimeoutMs, maxConcurrentRequests);
            this.loaders.put("facebook", fbCache);
            this.timeoutMillis += facebookTimeoutMs;
        }
        else {
            // Without a Facebook source its name is dropped from the order. For example,
            // [facebook, download] has fbIndex 0, so the copies give [download]; only the first
            // match is removed.
            final int fbIndex = this.indexOf(this.loadOrder, "facebook");
            if (fbIndex > -1) {
                final String[] newOrder = new String[this.loadOrder.length - 1];
                System.arraycopy(this.loadOrder, 0, newOrder, 0, fbIndex);
                System.arraycopy(this.loadOrder, fbIndex + 1, newOrder, fbIndex, newOrder.length - fbIndex);
                this.loadOrder = newOrder;
            }
        }
        (this.workerThread = new HandlerThread("sfRequest", Process.THREAD_PRIORITY_BACKGROUND)).start();
        // The worker handler uses this class as its callback, so every message sent to it runs
        // handleMessage on the "sfRequest" thread.
        this.workerHandler = new Handler(this.workerThread.getLooper(), this);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Static accessors that expose the client listener and the main-thread handler to code outside
     * this class.
     */
    public static ListArrivalListener getListener(final PkxNativeManager manager) {
        return manager.listener;
    }

    public static Handler getMainHandler(final PkxNativeManager manager) {
        return manager.mainHandler;
    }
    
    public void destroy() {
        // The running loop checks this flag before each source, so it stops within one step.
        this.destroyed = true;
        this.forwardingListener = PkxNativeManager.defaultListener;
        // Drops a queued pass that has not started yet before the worker looper is quit.
        this.workerHandler.removeMessages(100);
        this.workerThread.quit();
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.loaders != null && this.loaders.size() > 0) {
            final NativeCache<List<Native>> downloadCache = this.loaders.get("download");
            if (downloadCache != null && downloadCache instanceof DownloadNativeSource) {
                final DownloadNativeSource downloadSource = (DownloadNativeSource) downloadCache;
                try {
                    // Any exception from unregistering is swallowed so the rest of destroy has
                    // already run and nothing escapes to the caller.
                    LocalBroadcastManager.getInstance(downloadSource.context).unregisterReceiver(downloadSource.receiver);
                } catch (Exception e) {
                }
            }
        }
    }
    
    @Override
    public boolean handleMessage(final Message msg) {
        if (msg.what == 100) {
            // Drops load requests queued before this pass began, so they don't start a second pass
            // straight after it; requests posted during the pass still run afterwards.
            this.workerHandler.removeMessages(100);
            final long beginTimeMillis = SystemClock.elapsedRealtime();
            boolean handled = false;
            // Poll the sources in load order until one delivers ads, fails or the overall timeout passes.
            while (!handled && !this.destroyed) {
                for (final String source : this.loadOrder) {
                    if (this.destroyed) {
                        break;
                    }
                    // Each source check costs about 10 ms. With two sources, the list is rechecked
                    // about every 20 ms until an outcome.
                    SystemClock.sleep(10L);
                    final long elapsedTimeMillis = SystemClock.elapsedRealtime() - beginTimeMillis;
                    // The timeout is checked before each source, so a pass ends with
                    // TIME_OUT_ZC_ERROR even when a source is still loading.
                    if (elapsedTimeMillis > this.timeoutMillis) {
                        this.forwardingListener.onError(CarpError.TIME_OUT_ZC_ERROR);
                        handled = true;
                        break;
                    }
                    if (!this.loaders.containsKey(source) || this.loaders.get(source) == null) {
                        continue;
                    }
                    final NativeCache<List<Native>> loader = this.loaders.get(source);
                    if (!loader.failed) {
                        // A count of zero or less means nothing is ready. A reload is started only
                        // when the source is neither loading nor already requested, so repeated
                        // polls don't stack requests.
                        if (loader.isAdReady() <= 0) {
                            if (!loader.loading && !loader.requested) {
                                loader.reloadIfNeeded();
                            }
                            continue;
                        }
                        if (this.waitForFacebook) {
                            if (!this.waitForFacebook) {
                                continue;
                            }
                            // waitRange[0] is the sum of waitTime of the sources before this one,
                            // and waitRange[1] is the sum for this source and those after it.
                            final long[] waitRange = this.getWaitRange(source);
                            final int pIndex = this.indexOf(this.loadOrder, source);
                            int index = -1;
                            // Scans the earlier sources for failures; the last match, the lowest
                            // failed index, wins. An adjacent failure uses its own index, a
                            // farther one the index before it, or 0.
                            for (int j = pIndex - 1; j >= 0; --j) {
                                if (this.hasLoader(this.loadOrder[j]) && this.loaders.get(this.loadOrder[j]).failed) {
                                    if (pIndex - j > 1) {
                                        if (j == 0) {
                                            index = 0;
                                        }
                                        else {
                                            index = j - 1;
                                        }
                                    }
                                    else {
                                        index = j;
                                    }
                                }
                            }
                            long[] array;
                            if (index != -1) {
                                array = this.getWaitRange(this.loadOrder[index]);
                            }
                            else {
                                array = waitRange;
                            }
                            // Example with order [facebook, download] and waitTimes 3000 and 5000:
                            // a ready download at 1200 ms is skipped, because its window is [3000,
                            // 8000], unless Facebook failed, which moves the window to [0, 8000].
                            if (elapsedTimeMillis < array[0] || elapsedTimeMillis > array[0] + array[1]) {
                                continue;
                            }
                        }
                        // createInterstitial can yield an empty list. Polling then continues until the
                        // timeout.
                        final List<Native> list = loader.createInterstitial();
                        if (list.size() <= 0) {
                            continue;
                        }
                        // The first non-empty list ends the pass, and the other sources are not
                        // asked.
                        this.forwardingListener.onLoaded(list);
                        handled = true;
                        break;
                    }
                    else {
                        // With more than one source, a failed one is just skipped, so the others
                        // can still deliver until the timeout; a lone source that fails ends the
                        // pass at once.
                        if (this.loaders.keySet().size() > 1) {
                            continue;
                        }
                        this.forwardingListener.onError(CarpError.TIME_OUT_ZC_ERROR);
                        handled = true;
                        break;
                    }
                }
            }
        }
        // Returning false lets the plain worker Handler also see the message; its own
        // handleMessage does nothing with it.
        return false;
    }
    
    public void load() {
        // Without a network or within the frequency limit, the error goes straight to
        // forwardingListener and no pass is posted.
        if (!AppUtils.isNetworkAvailable(this.context)) {
            this.forwardingListener.onError(CarpError.NETWORK_ZC_ERROR);
            return;
        }
        if (!PrefsManager.getInstance(this.context).canRequest("sfs_apsf_frequently_times")) {
            this.forwardingListener.onError(CarpError.LOAD_TOO_FREQUENTLY);
            return;
        }
        // The request timestamp is updated only once both checks pass, so rejected calls don't
        // restart the frequency window.
        PrefsManager.getInstance(this.context).updateTimestamp("sfs_apsf_frequently_times");
        for (final String key : this.loadOrder) {
            if (this.hasLoader(key)) {
                this.loaders.get(key).clearAd();
            }
        }
        // Clears the flag only: after destroy the worker thread has quit, so no pass starts, and
        // forwardingListener is not reassigned here.
        this.destroyed = false;
        final NativeCache<List<Native>> fbCache = this.loaders.get("facebook");
        // With no Facebook source, fbCache is null, but the && stops before it is read.
        this.waitForFacebook = (this.hasFacebook && fbCache.loaded);
        for (final String key : this.loadOrder) {
            if (this.hasLoader(key)) {
                // Clearing failed and requested lets sources that failed in an earlier pass take
                // part again and be reloaded.
                this.loaders.get(key).failed = false;
                this.loaders.get(key).requested = false;
            }
        }
        // Polling happens on the worker thread, so load() returns at once and results arrive
        // through forwardingListener.
        this.workerHandler.sendEmptyMessage(100);
    }
    
    public void setListener(final ListArrivalListener listener) {
        this.listener = listener;
    }
    
    public final long[] getWaitRange(final String sourceName) {
        // A name that is not in the order gives stopIndex -1, so every waitTime goes into
        // range[1]. With [facebook, download] and waitTimes 3000 and 5000, "download" gives [3000,
        // 5000] and "facebook" gives [0, 8000].
        final int stopIndex = this.indexOf(this.loadOrder, sourceName);
        final int length = this.loadOrder.length;
        final long[] range = { 0L, 0L };
        for (int i = 0; i < length; ++i) {
            if (this.hasLoader(this.loadOrder[i])) {
                if (i < stopIndex) {
                    range[0] += loaders.get(this.loadOrder[i]).waitTime;
                }
                else {
                    range[1] += loaders.get(this.loadOrder[i]).waitTime;
                }
            }
        }
        return range;
    }
    
    public final boolean hasLoader(final String name) {
        return loaders.containsKey(name) && loaders.get(name) != null;
    }
    
    /**
     * Returns the first index whose element equals needle, or -1 when there is none; elements must
     * not be null.
     */
    public final int indexOf(final String[] haystack, final String needle) {
        final int length = haystack.length;
        for (int i = 0; i < length; ++i) {
            if (haystack[i].equals(needle)) {
                return i;
            }
        }
        return -1;
    }
}
