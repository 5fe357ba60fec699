/*
 * Chooses which of several ad sources serves a native ad by walking them in priority order, with
 * staggered wait times and one overall timeout. Each source is an AdCacheLoader stored in adCaches
 * under its key. priorities holds the configured order and orderedKeys a working copy that
 * processQueue shrinks as sources fail. load() first hands out an already cached ad after fill();
 * otherwise it posts LOAD_QUEUE to the worker HandlerThread, where processQueue starts sources and
 * waits for one to become ready. Results and failures go to eventReporter, and most methods that
 * walk the sources hold lock.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galvotor.CarpError;
import com.galvotor.IPkxController;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NativePullController implements IPkxController, Handler.Callback {
    private static final int LOAD_QUEUE = 100;

    static {
        NativePullController.class.getSimpleName();
    }

    /**
     * CacheManager.loadAdSources fills this map from source key to loader. A key may be in
     * priorities without an entry here, so lookups check for null.
     */
    public ConcurrentHashMap<String, AdCacheLoader<com.galvotor.entity.strategy.Native>> adCaches;
    public HandlerThread workerThread;
    public int adFormat;
    public Context context;
    public volatile PkxDataCallBack callback;

    public String[] priorities;
    public LoadOutcomeListener listener;
    public AdLoadCallback eventReporter;
    /**
     * This synchronized list is shared with requestQueue and loader, and processQueue removes
     * failed keys from it while iterating.
     */
    public List<String> orderedKeys;
    public final Object lock = new Object();
    public int loadMode;
    /**
     * True from the moment load() posts the queue until processQueue returns; fill() does nothing
     * meanwhile.
     */
    public boolean preloading;
    /**
     * The overall budget for one processQueue run, taken from CacheEntry.cost. It stays 0 if no
     * entry was ever loaded, and then the first key check already times out.
     */
    public long timeoutMillis;
    public Handler handler;
    public volatile boolean loading;
    public volatile boolean destroyed;
    /**
     * Set by fill(). The next load() consumes it and tries sources that are already ready before
     * starting the queue.
     */
    public volatile boolean pendingFill;
    public StringListCache requestQueue;
    public SourceFiller loader;

    public NativePullController(Context context, int adFormat, int loadMode) {
        this.adCaches = new ConcurrentHashMap<>();
        this.orderedKeys = Collections.synchronizedList(new ArrayList<String>());
        // listener and eventReporter must exist before initCaches runs, because it passes listener
        // to SourceFiller and installs eventReporter as each source's dispatcher.
        this.listener = new LoadOutcomeHandler(this);
        this.eventReporter = new AdListenerAdapter(this);

        this.context = context;
        this.adFormat = adFormat;
        this.loadMode = loadMode;
        initCaches(loadMode);
    }

    public static SourceFiller getLoader(NativePullController controller) {
        return controller.loader;
    }

    public static StringListCache getRequestQueue(NativePullController controller) {
        return controller.requestQueue;
    }

    public static List getOrderedKeys(NativePullController controller) {
        return controller.orderedKeys;
    }

    public static int getAdFormat(NativePullController controller) {
        return controller.adFormat;
    }

    public static Context getContext(NativePullController controller) {
        return controller.context;
    }

    public static PkxDataCallBack getCallback(NativePullController controller) {
        return controller.callback;
    }

    @Override
    public void clearCache() {
        synchronized (lock) {
            for (String key : priorities) {
                AdCacheLoader<com.galvotor.entity.strategy.Native> loader = adCaches.get(key);
                if (loader != null) {
                    loader.clearAd();
                }
            }
        }
    }

    @Override
    public void destroy() {
        // processQueue checks destroyed between keys and between passes, so a running walk stops
        // soon after this; load() clears the flag again.
        destroyed = true;
        loading = false;
    }

    @Override
    public void fill() {
        if (!AppUtils.isNetworkAvailable(context)) {
            StatsReporter.reportFillEnd(context, adFormat, "909");
            return;
        }
        // A queue walk is running, and a fill now would reset the failed and requested flags that
        // the walk relies on.
        if (preloading) return;

        pendingFill = true;
        syncOrderWithPriorities();
        resetLoadFlags();
        synchronized (lock) {
            loader.loadAds(context, adFormat);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == LOAD_QUEUE) {
            // Drops duplicate LOAD_QUEUE messages so that repeated load() calls lead to a single
            // walk.
            handler.removeMessages(LOAD_QUEUE);
            processQueue();
        }
        // Returning false lets Handler.handleMessage run as well.
        return false;
    }

    @Override
    public void load() {
        // Reentrancy guard. loading stays true until a result, a failure or a timeout is reported,
        // or until destroy() clears it.
        if (loading) return;
        loading = true;

        boolean networkAvailable = AppUtils.isNetworkAvailable(context);
        if (!networkAvailable) {
            eventReporter.onAdFailed(EmptyResultHolder.EMPTY, CarpError.NETWORK_ZC_ERROR);
            loading = false;
            return;
        }
        destroyed = false;

        boolean served = false;
        if (pendingFill) {
            pendingFill = false;

            // A ready source whose createInterstitial returns null is skipped in favour of the
            // next one.
            for (String key : priorities) {
                AdCacheLoader<com.galvotor.entity.strategy.Native> provider = adCaches.get(key);
                if (provider != null && provider.isAdReady() > 0) {
                    com.galvotor.entity.strategy.Native interstitial = provider.createInterstitial();
                    if (interstitial == null) continue;

                    eventReporter.onNativeAd(interstitial);
                    loading = false;
                    served = true;
                    break;
                }
            }
        }
        if (served) return;
        syncOrderWithPriorities();
        resetLoadFlags();
        requestQueue.clear();
        preloading = true;
        // Hands the walk to the worker thread, so load() returns at once.
        handler.sendEmptyMessage(LOAD_QUEUE);
    }

    @Override
    public void setPriority(String[] prefs) {
        synchronized (lock) {
            // On a null entry the current priorities, order and timeout stay as they are.
            CacheManager.CacheEntry alloc = CacheManager.loadAdSources(context, adFormat, loadMode, prefs, adCaches);
            if (alloc == null) return;

            this.priorities = alloc.ids;
            this.timeoutMillis = alloc.cost;
            orderedKeys.clear();
            orderedKeys.addAll(Arrays.asList(priorities));
            // The queue and SourceFiller receive the new order, and bindListeners attaches
            // eventReporter to any newly created sources.
            requestQueue.replaceAll(orderedKeys);

            loader.setAdIds(orderedKeys);
            bindListeners();
        }
    }

    /**
     * A source started by fill() has reported; SourceFiller counts down the sources it started.
     */
    public static void finishCarpLoad(NativePullController controller) {
        controller.loader.pendingCount.decrementAndGet();
    }

    public static void promote(NativePullController controller, List list, Set set, String candidate) {
        controller.promoteAvailable(list, set, candidate);
    }

    /**
     * countReady is checked first without the lock. Then the first ready source in priority order
     * is returned as is, even when its createInterstitial yields null.
     */
    public com.galvotor.entity.strategy.Native getReadyAd() {
        int readyCount = countReady();
        if (readyCount <= 0) return null;

        synchronized (lock) {
            for (String key : priorities) {
                com.galvotor.entity.strategy.Native interstitial = null;
                AdCacheLoader<com.galvotor.entity.strategy.Native> loader = adCaches.get(key);

                if (loader != null && loader.isAdReady() > 0) {
                    interstitial = loader.createInterstitial();
                    return interstitial;
                }
            }

            return null;
        }
    }

    /**
     * Sums over every loader in adCaches, not only those in priorities, and treats each isAdReady
     * value as a count.
     */
    public int countReady() {
        int total = 0;
        for (AdCacheLoader<com.galvotor.entity.strategy.Native> loader : adCaches.values()) {
            total += loader.isAdReady();
        }
        return total;
    }

    /**
     * Clearing failed and requested lets processQueue try every source again.
     */
    public final void resetLoadFlags() {
        synchronized (lock) {
            for (String key : priorities) {
                AdCacheLoader<com.galvotor.entity.strategy.Native> loader = adCaches.get(key);
                if (loader != null) {
                    loader.failed = false;
                    loader.requested = false;
                }
            }
        }
    }

    /**
     * Runs on the worker thread. Each pass walks orderedKeys, sleeping 25 ms per key, until an ad
     * is served, every source has failed, timeoutMillis has passed or destroy() is called. lock is
     * held for a whole pass, sleeps included, so the other locked methods wait until the pass
     * ends.
     */
    public final void processQueue() {
        long startTime = SystemClock.elapsedRealtime();
        List<String> remaining = orderedKeys;
        boolean done = false;

        while (!done && !destroyed) {
            synchronized (lock) {
                Set<String> blocked = CacheManager.createSet();
                Iterator<String> iterator = orderedKeys.iterator();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (destroyed) break;
                    SystemClock.sleep(25);
                    long elapsed = SystemClock.elapsedRealtime() - startTime;

                    // Example: with timeoutMillis 3000, the first key visited after 3000 ms
                    // reports TIME_OUT and ends the load.
                    if (elapsed > timeoutMillis) {
                        done = true;
                        eventReporter.onAdFailed(EmptyResultHolder.EMPTY, CarpError.TIME_OUT_ZC_ERROR);
                        loading = false;
                        break;
                    }

                    if (key == null || !adCaches.containsKey(key) || adCaches.get(key) == null) continue;

                    AdCacheLoader<com.galvotor.entity.strategy.Native> loader = adCaches.get(key);
                    if (!loader.failed) {
                        if (loader.isAdReady() <= 0) {
                            done = false;
                            // A source is started only when it is not already loading or
                            // requested, the network is up, and it is either absent from blocked
                            // or first in requestQueue. It is taken off the queue and given this
                            // controller's listener before the reload.
                            if (!loader.loading && !loader.requested && AppUtils.isNetworkAvailable(context) && (!blocked.contains(key) || requestQueue.isFirst(key))) {
                                requestQueue.remove(key);
                                loader.listener = listener;
                                loader.loadPending = false;
                                loader.reloadIfNeeded();
                            }
                        } else if (elapsed > getWaitTime(key) && elapsed < timeoutMillis) {
                            done = true;
                            // With no callback registered the loop ends without taking the ad,
                            // and the load is over either way.
                            if (callback != null) {
                                com.galvotor.entity.strategy.Native pkxNative = loader.createInterstitial();

                                // A null ad lets the walk go on with the next key.
                                if (pkxNative == null) {
                                    done = false;
                                    continue;
                                }

                                eventReporter.onNativeAd(pkxNative);
                            }
                            loading = false;
                            break;
                        } else {
                            done = false;
                        }
                    } else if (orderedKeys.size() > 1) {
                        demoteKey(key);
                        iterator.remove();
                    } else {
                        done = true;
                        loading = false;
                        eventReporter.onAdFailed(EmptyResultHolder.EMPTY, CarpError.NO_FILL);
                        break;
                    }
                }
            }
        }

        // Cleared only after the walk ends, which lets fill() run again.
        preloading = false;
    }

    /**
     * Every loaded source for a priority key gets eventReporter as its dispatcher; keys without a
     * loader are skipped.
     */
    public final void bindListeners() {
        synchronized (lock) {
            for (String key : priorities) {
                boolean containing = false;

                if (!adCaches.containsKey(key) || adCaches.get(key) == null) {
                    containing = false;
                } else {
                    containing = true;
                }

                AdCacheLoader<com.galvotor.entity.strategy.Native> loader = null;
                if (containing) {
                    loader = adCaches.get(key);
                    loader.dispatcher = eventReporter;
                }
            }
        }
    }

    public final void initCaches(int loadMode) {
        synchronized (lock) {
            // PrefsManager derives the priority list from the format and this default order.
            String defaultOrder = SettingsStore.getInstance(context).defaultPriorities.get(adFormat, "ironsource#isis#isb");
            priorities = PrefsManager.getInstance(context).loadPriorities(adFormat, defaultOrder);
            CacheManager.CacheEntry entry = CacheManager.loadAdSources(context, adFormat, loadMode, priorities, adCaches);

            if (entry != null) {
                priorities = entry.ids;
                timeoutMillis = entry.cost;
            }
        }

        // orderedKeys must be filled before requestQueue and SourceFiller are built, since both
        // are given this list.
        syncOrderWithPriorities();
        requestQueue = new StringListCache(orderedKeys);
        loader = new SourceFiller(orderedKeys, adCaches, listener);
        bindListeners();
        workerThread = new HandlerThread("sfRequest", Thread.MAX_PRIORITY);
        workerThread.start();
        // getLooper waits until the thread is running, and messages sent to handler then reach
        // handleMessage on that thread.
        handler = new Handler(workerThread.getLooper(), this);
    }

    /**
     * Shifts wait times so that each source after key takes the waitTime of the one just above it.
     * The loop runs from the end so every copy reads a value not yet overwritten. Example: [a, b,
     * c] with waits 100, 200, 300, demoting a, gives 100, 100, 200, so once a is removed, b and c
     * keep the waits of the first two slots. A key that is not in the list shifts every entry from
     * the second on.
     */
    public final void demoteKey(String key) {
        synchronized (lock) {
            int currentIndex = orderedKeys.indexOf(key);
            int lastIndex = orderedKeys.size() - 1;
            if (currentIndex == lastIndex) return;

            AdCacheLoader<com.galvotor.entity.strategy.Native> loader;
            for (int idx = lastIndex; idx > currentIndex && idx - 1 >= 0; --idx) {
                String currentKey = orderedKeys.get(idx);
                String nextKey = orderedKeys.get(idx - 1);
                // A wait is copied only when both keys are non-empty and both have loaders;
                // otherwise that slot keeps its own wait.
                if (!TextUtils.isEmpty(currentKey) && !TextUtils.isEmpty(nextKey) && adCaches != null && adCaches.size() > 0 && adCaches.get(nextKey) != null && adCaches.get(currentKey) != null) {
                    loader = adCaches.get(currentKey);
                    loader.waitTime = adCaches.get(nextKey).waitTime;
                }
            }
        }
    }

    /**
     * Returns the sum of waitTime over every key ahead of key: 0 for the first key or for a key
     * not in the order. A key ahead without a loader causes key itself to be demoted; the nested
     * lock is reentrant.
     */
    public final long getWaitTime(String key) {
        synchronized (lock) {
            int index = orderedKeys.indexOf(key);
            long totalWait = 0;

            for (int i = 0; i < index; ++i) {
                String providerKey = orderedKeys.get(i);
                AdCacheLoader<com.galvotor.entity.strategy.Native> loader = adCaches.get(providerKey);

                if (loader != null) {
                    totalWait += loader.waitTime;
                } else {
                    demoteKey(key);
                }
            }
            return totalWait;
        }
    }

    /**
     * Restores the keys that processQueue removed from the working order.
     */
    public final void syncOrderWithPriorities() {
        synchronized (lock) {
            orderedKeys.clear();
            orderedKeys.addAll(Arrays.asList(priorities));
        }
    }

    /**
     * Like getReadyAd but for one key. Returns null when nothing is ready anywhere, when the key
     * has no loader, or when its loader is not ready.
     */
    public com.galvotor.entity.strategy.Native getReadyAdFor(String key) {
        int readyCount = countReady();
        if (readyCount <= 0) return null;
        synchronized (lock) {
            com.galvotor.entity.strategy.Native result = null;
            AdCacheLoader<com.galvotor.entity.strategy.Native> loader = adCaches.get(key);
            if (loader == null) return null;

            if (loader.isAdReady() > 0) {
                com.galvotor.entity.strategy.Native interstitial = loader.createInterstitial();
                result = interstitial;
            }

            return result;
        }
    }

    /**
     * Keeps only the keys found in loaded, in their given order, then starts at most one of them.
     * That key is the first one that is eligible in requestQueue, comes after candidate in the
     * filtered order, and does not have candidate among its next keys.
     */
    public final void promoteAvailable(List<String> keys, Set<String> loaded, String candidate) {
        List<String> order = null;
        if (keys == null || loaded == null || candidate == null) {
            return;
        }

        order = new ArrayList<>();
        order.addAll(keys);
        keys = new ArrayList<>();
        for (String providerKey : order) {
            boolean hasProvider = loaded.contains(providerKey);
            if (hasProvider) {
                keys.add(providerKey);
            }
        }

        for (String key : keys) {
            StringListCache queue = this.requestQueue;
            boolean available;
            // Eligible means the queue is not empty, the key is queued but not first, and every
            // key returned by getPrevious is still in the queue's keySet.
            if (queue.orderedKeys.size() != 0 && key != null && !queue.isFirst(key) && queue.orderedKeys.contains(key)) {
                Set<String> previous = queue.getPrevious(key);
                available = queue.keySet.containsAll(previous);
            } else {
                available = false;
            }
            if (!available) continue;

            // true when the key comes no later than the candidate among the loaded keys
            boolean ahead;
            if (candidate != null && key != null) {
                if (keys.contains(candidate)) {
                    if (key.equals(candidate)) {
                        ahead = true;
                    } else {
                        // Positions count from 1. Example: with [x, y, z] and candidate y, x (1 ≤
                        // 2) and y count as ahead, while z (3) does not.
                        int keyPosition = 0;
                        for (String other : keys) {
                            keyPosition++;
                            if (key.equals(other)) {
                                break;
                            }
                        }
                        int candidatePosition = 0;
                        for (String other : keys) {
                            candidatePosition++;
                            if (candidate.equals(other)) {
                                break;
                            }
                        }
                        ahead = keyPosition <= candidatePosition;
                    }
                } else {
                    // When candidate was filtered out, every eligible key counts as coming after
                    // it.
                    ahead = false;
                }
            } else {
                ahead = true;
            }

            if (!ahead) {
                Set nextList = requestQueue.getNext(key);
                boolean interfering = nextList.contains(candidate);
                if (interfering) continue;

                AdCacheLoader<com.galvotor.entity.strategy.Native> loader = adCaches.get(key);
                if (loader != null) {
                    requestQueue.remove(key);
                    loader.loadPending = false;
                    loader.listener = listener;
                    loader.reloadIfNeeded();
                }
                // The loop stops after the first key that reaches this point, even if that key has
                // no loader.
                break;
            }
        }
    }
}
