/*
 * Keeps a synchronized cache of native ad Data entries for one slot, tops it up through network
 * fetches and hands out one entry at a time. isAdReady prunes unusable entries and returns the
 * valid count. reloadIfNeeded and createInterstitial use that count to request capacity minus
 * count items. Each request is paired with a delayed message to a main-looper handler, and no
 * request is made while requested is set. The callback, receiver and handler are each built with
 * this loader.
 */
package com.galvotor.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvotor.entity.Data;
import com.galvotor.entity.Model;
import com.galvotor.entity.strategy.Native;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 获取广告，缓存
 *
 */
public class OnlineAdLoader extends AdCacheLoader<Native> {

    private static final String TAG = OnlineAdLoader.class.getSimpleName();

    /**
     * The wrapper only guards single calls, so iteration and remove-until-valid loops below also
     * lock on the list itself.
     */
    public final List<Data> dataList = Collections.synchronizedList(new LinkedList<Data>());

    public int capacity;
    public ResultCallback<Model> callback = new ConnectCallback(this);
    public BroadcastReceiver cacheReceiver = new OnlinePreparseReceiver(this);
    public Handler handler = new OnlineTimeoutHandler(this, Looper.getMainLooper());

    public OnlineAdLoader(Context context, int slotId, long delay, int capacity) {
        super(context, slotId, delay);

        this.capacity = capacity;

        try {
            // Registration failures are swallowed, so construction still succeeds without the
            // broadcast listener.
            LocalBroadcastManager.getInstance(this.context).registerReceiver(cacheReceiver,
                    new IntentFilter("action_notify_preparse_cache_result"));
        } catch (Exception ignore) {
        }
    }

    @Override
    public void clearAd() {
        synchronized (dataList) {
            dataList.clear();
        }
    }

    @Override
    public int isAdReady() {
        // Counts usable entries and, in the same locked pass, removes null, invalid or
        // already-installed-package entries, so the count matches the list afterwards.
        int validCount = 0;
        synchronized (dataList) {
            Iterator<Data> it = dataList.iterator();
            while (it.hasNext()) {
                Data adData = it.next();
                if (adData == null || !adData.isValid() || AppUtils.isPackageInstalled(context, adData.pkgName)) {
                    it.remove();
                } else {
                    validCount++;
                }
            }
        }
        return validCount;
    }

    @Override
    public void reloadIfNeeded() {
        if (!AppUtils.isNetworkAvailable(context)) {
            return;
        }

        int count = isAdReady();

        // For example, capacity 5 with 3 valid entries requests 2; a full or over-full cache
        // fetches nothing.
        if (capacity - count <= 0) {
            return;
        }

        if (requested) {
            return;
        }

        // A message with what 3 is posted to the main-looper handler after waitTime, just before
        // the fetch starts.
        Message message2;
        message2 = handler.obtainMessage();
        message2.what = 3;

        handler.sendMessageDelayed(message2, waitTime);

        // request enough items to fill the cache up to its capacity
        RequestContext.getInstance(context).fetchData(sid, 1, callback, capacity - count);
    }

    @Override
    public DataNativeAd createInterstitial() {
        // Entries are popped from the front and discarded until one passes the same checks as
        // isAdReady or the list is empty.
        Data data = null;
        synchronized (dataList) {
            while (dataList.size() > 0) {
                data = dataList.remove(0);
                if (data != null && data.isValid() && !AppUtils.isPackageInstalled(context, data.pkgName)) {
                    break;
                }
                data = null;
            }
        }

        // Reports OK or FAIL for this take, tagged with the slot id.
        BehaviorReporter.reportStatusEvent(context, "olgr", data == null ? "FAIL" : "OK", sid);

        // Refill runs only with preloading enabled and network available, using the same top-up
        // rule as reloadIfNeeded.
        if (PrefsManager.getInstance(context).isPreloadEnabled() && AppUtils.isNetworkAvailable(context)) {
            int count = isAdReady();
            if (capacity - count > 0) {

                if (!requested) {
                    Message message2;
                    message2 = handler.obtainMessage();
                    message2.what = 3;

                    handler.sendMessageDelayed(message2, waitTime);

                    RequestContext.getInstance(context).fetchData(sid, 1, callback, capacity - count);
                }
            }
        }

        return data != null ? new DataNativeAd(context, data, dataCallBack) : null;
    }


    @Override
    public void setEnabled(int capacity) {
        // Negative values are ignored; zero is accepted and stops fetching, since capacity minus
        // count is then never positive.
        if (capacity < 0) {
            return;
        }
        this.capacity = capacity;
        waitTime = PrefsManager.getInstance(context).getOnlineTimeout(sid);
    }
}
