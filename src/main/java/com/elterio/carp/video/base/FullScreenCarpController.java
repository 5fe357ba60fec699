/*
 * Builds a priority list of ad source keys for one sid and hands that list and the listener to the
 * shared PendingAdsHolder singleton, which does the real loading and storage. The constructor runs
 * init once. load runs init again when only the fallback key was used, initializes any loaders
 * still uninitialized for the listed keys, and then posts a load event to the holder's handler.
 * The peek and poll methods ask the holder for this sid, either across the whole priority list or
 * for a single key.
 */
package com.elterio.carp.video.base;

import android.content.Context;

import com.elterio.carp.AdConfig;
import com.elterio.carp.AdEvent;
import com.elterio.carp.RewardAdLoader;
import com.elterio.carp.LogFormatter;
import com.elterio.carp.PendingAdsHolder;
import com.elterio.carp.PriorityFilter;
import com.elterio.carp.RewardAdSource;
import com.elterio.carp.VideoSdkCore;
import com.elterio.carp.video.internal.PkxVideoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FullScreenCarpController {

    private static final String TAG = "FullScreenCarpController";

    private final int mSID;
    private final Context mContext;
    private final PkxVideoListener carpListener;
    private final List<String> priorityArray;
    /**
     * True when the filtered priority from the bridge was empty and only the fallback key "admobv"
     * is in use, so that load fetches the priority again.
     */
    private boolean mUsingDefault;
    private long totalWT;

    public FullScreenCarpController(Context context, int sid, PkxVideoListener listener) {
        // The same list object goes to the holder in init and in the AdEvent built by load, so
        // each single operation on it is synchronized.
        this.priorityArray = Collections.synchronizedList(new ArrayList<>());
        mUsingDefault = false;
        mContext = context;
        mSID = sid;
        carpListener = listener;
        init();
    }

    private void init() {
        List<String> priority = VideoSdkCore.bridge.getPriority(mSID, "admobv");
        priorityArray.clear();
        priorityArray.addAll(PriorityFilter.filterPriority(priority));
        LogFormatter.printDebug(mSID + " priority is -> " + priorityArray);
        PendingAdsHolder holder = PendingAdsHolder.getInstance();
        // Only the first controller to reach this sets the application context; later controllers
        // keep the one already stored.
        if (holder.appContext == null) {
            holder.appContext = mContext.getApplicationContext();
        }
        // When filtering leaves nothing, for example every key from the bridge is dropped, the
        // list becomes [admobv].
        if (priorityArray.size() <= 0) {
            priorityArray.add("admobv");
            mUsingDefault = true;
        } else {
            mUsingDefault = false;
        }
        PendingAdsHolder.getInstance().setPriority(mSID, priorityArray);
        if (carpListener != null) {
            LogFormatter.debug(PendingAdsHolder.TAG, mSID + " regis listener " + carpListener);
            PendingAdsHolder.getInstance().listeners.put(mSID, carpListener);
        }
        PendingAdsHolder.getInstance().prepare(mSID, priorityArray);
    }

    public void load() {
        if (mUsingDefault) {
            init();
        }
        PendingAdsHolder holder = PendingAdsHolder.getInstance();
        for (String key : priorityArray) {
            RewardAdLoader<RewardAdSource> loader = holder.loaders.get(PendingAdsHolder.buildKey(mSID, key));
            // Loaders are looked up by a key built from the sid and the priority key; missing or
            // already initialized ones are skipped.
            if (loader != null && !loader.initialized) {
                AdConfig config = AdConfig.forSid(mSID);
                loader.init(holder.appContext, config);
            }
        }
        LogFormatter.printDebug(mSID + " start to load, priority is -> " + priorityArray);
        // Hand the load request over to the holder's handler
        holder.handler.obtainMessage(11, new AdEvent(mSID, null, priorityArray)).sendToTarget();
    }

    public RewardAdSource peek() {
        return PendingAdsHolder.getInstance().peek(mSID, priorityArray);
    }

    /**
     * A one-element list limits the holder's lookup to this key alone; poll(String) below works
     * the same way.
     */
    public RewardAdSource peek(String key) {
        return PendingAdsHolder.getInstance().peek(mSID, Arrays.asList(key));
    }

    public RewardAdSource poll() {
        return PendingAdsHolder.getInstance().poll(mSID, priorityArray);
    }

    public RewardAdSource poll(String key) {
        return PendingAdsHolder.getInstance().poll(mSID, Arrays.asList(key));
    }
}
