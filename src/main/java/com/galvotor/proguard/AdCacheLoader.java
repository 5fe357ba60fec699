package com.galvotor.proguard;

import android.content.Context;

import com.galvotor.PkxDataCallBack;

/**
 * Base of every ad source that CacheManager builds: it caches the ads of one sid and refills them.
 * NativePullController drives it through the five abstract methods and the state flags below.
 */
public abstract class AdCacheLoader<T> {
    public Context context;
    public int sid;
    /**
     * How long the pull loop waits for this source before the next one may deliver.
     */
    public long waitTime;
    /**
     * Told of each load's outcome (NativePullController's LoadOutcomeHandler).
     */
    public LoadOutcomeListener listener;
    public AdLoadCallback dispatcher;
    public PkxDataCallBack dataCallBack;
    /**
     * loading, requested and failed are volatile because the worker threads, the main thread and
     * the pull loop all read them.
     */
    public volatile boolean loading;
    public volatile boolean requested;
    public volatile boolean failed;
    /**
     * Set when the load was started by a fill (SourceFiller) rather than by the pull loop.
     */
    public volatile boolean loadPending;

    public AdCacheLoader(Context context, int sid, long waitTime) {
        this.context = context;
        this.sid = sid;
        this.waitTime = waitTime;
    }

    /**
     * Number of valid cached ads.
     */
    public abstract int isAdReady();

    /**
     * Takes the next cached ad, or null.
     */
    public abstract T createInterstitial();

    public abstract void clearAd();

    /**
     * Starts a load when the cache needs one.
     */
    public abstract void reloadIfNeeded();

    public abstract void setEnabled(int count);

    /**
     * Ends a load that got its answer: one without ads counts as failed. The listener hears of it
     * under the source's name.
     */
    public void finishLoad(String source, boolean filled) {
        // failed is written before loading is cleared, so a thread that reads loading as false
        // also sees this load's outcome.
        failed = !filled;
        loading = false;
        // Without a listener the flags still change and only the notice is skipped.
        if (listener != null) {
            if (filled) {
                // loadPending goes along so the listener can tell a fill's load from one started
                // by the pull loop.
                listener.onSourceLoaded(source, loadPending);
            } else {
                listener.onSourceFailed(source, loadPending);
            }
        }
    }
}
