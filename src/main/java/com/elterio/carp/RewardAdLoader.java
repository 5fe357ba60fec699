package com.elterio.carp;

import android.content.Context;

/**
 * Base of the rewarded-video loaders, one per sid and channel. Events go to PendingAdsHolder,
 * which keeps the loaded ads and tells the sid's listener.
 */
public abstract class RewardAdLoader<T> {
    public final Context context;
    public final int sid;
    public final String name;
    public boolean initialized;
    /**
     * Failed loads since the last success. A failure retries while the count is within
     * getRetryLimit.
     */
    public int loadFailCount;
    public boolean showing;
    public AdConfig adConfig;

    public RewardAdLoader(Context context, int sid, String name) {
        this.context = context;
        this.sid = sid;
        this.name = name;
    }

    public int getType() {
        return 0;
    }

    /**
     * Subclasses start a load after delay milliseconds.
     */
    public abstract void scheduleLoad(long delay);

    public abstract void init(Context context, AdConfig adConfig);

    public void retryLoad() {
        // By default retries at once, with no delay.
        requestLoad();
    }

    public void requestLoad() {
        scheduleLoad(0);
    }

    public int getRetryLimit() {
        return 3;
    }

    public void notifyState(int code, Object data) {
        // Posts to the main-looper handler, so listeners run on the main thread whichever thread
        // calls this.
        PendingAdsHolder.getInstance().handler.obtainMessage(code, new AdEvent(sid, name, data)).sendToTarget();
    }

    public void failLoad() {
        loadFailCount++;
        // With the limit of 3, failures 1 to 3 retry and the fourth stops. Nothing in this class
        // resets the count.
        if (loadFailCount <= getRetryLimit()) {
            retryLoad();
        }
    }
}
