/*
 * Caches downloaded ad Data and hands each entry out as a Native ad. reloadIfNeeded requests one
 * ad with parseListener as the callback and posts a timeout message to PreparseHandler.
 * PreparseResultReceiver, registered in the constructor for a local broadcast, removes cached
 * entries whose preparse failed. isAdReady and createInterstitial both drop null, expired and
 * already-installed entries; createInterstitial may trigger a reload after taking an entry. The
 * receiver stays registered until unregisterReceiver is called.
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

public class NativeCacheLoader extends AdCacheLoader<Native> {

    private static final String TAG = NativeCacheLoader.class.getSimpleName();

    /**
     * Compound operations lock this list itself, the same lock PreparseResultReceiver takes when
     * removing entries.
     */
    public final List<Data> cachedData = Collections.synchronizedList(new LinkedList<Data>());

    public ResultCallback<Model> parseListener = new DownloadCallback(this);

    public BroadcastReceiver receiver = new PreparseResultReceiver(this);

    public Handler handler = new PreparseHandler(this, Looper.getMainLooper());

    public NativeCacheLoader(Context context, int sid, long survivalTime) {
        super(context, sid, survivalTime);
        // Errors are swallowed; if registration fails, the loader never hears preparse results.
        try {
            LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, new IntentFilter("action_notify_preparse_cache_result"));
        } catch (Exception e) {
        }
    }

    @Override
    public void clearAd() {
        synchronized (cachedData) {
            cachedData.clear();
        }
    }

    @Override
    public int isAdReady() {
        // Counting also prunes null, invalid and already-installed entries, so it changes the
        // cache.
        synchronized (cachedData) {
            int count = 0;
            for (Iterator<Data> iterator = cachedData.iterator(); iterator.hasNext(); ) {
                Data cached = iterator.next();
                if (cached == null || !cached.isValid()
                        || AppUtils.isPackageInstalled(context, cached.pkgName)) {
                    iterator.remove();
                } else {
                    count++;
                }
            }
            return count;
        }
    }

    @Override
    public void reloadIfNeeded() {
        // Each early return blocks a request: no network, a usable ad already cached, or a request
        // still in flight; isAdReady also prunes the cache here.
        if (!AppUtils.isNetworkAvailable(context)) {
            return;
        }
        if (isAdReady() > 0) {
            return;
        }
        if (requested) {
            return;
        }
        // Message 3 fires after waitTime ms, and PreparseHandler then reports a retry.
        Message message = handler.obtainMessage();
        message.what = 3;
        handler.sendMessageDelayed(message, waitTime);
        // Requests a single ad for this sid.
        RequestContext.getInstance(context).requestAds(sid, 1, parseListener);
    }

    public void unregisterReceiver() {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (Exception e) {
        }

    }

    @Override
    public Native createInterstitial() {
        Data data = null;
        synchronized (cachedData) {
            // Discards entries from the front until one is usable; e.g. [expired, installed,
            // valid] removes the first two and returns the third, and with none usable the list
            // ends empty and data stays null.
            while (cachedData.size() > 0) {
                data = cachedData.remove(0);
                if (data != null && data.isValid()
                        && !AppUtils.isPackageInstalled(context, data.pkgName)) {
                    break;
                }
                data = null;
            }
        }
        // Reloading after taking an entry refills the cache when preloading is on.
        if (PrefsManager.getInstance(context).isPreloadEnabled()) {
            reloadIfNeeded();
        }
        // Logs "OK" or "FAIL" for each attempt under event "dlgr".
        BehaviorReporter.reportStatusEvent(context, "dlgr", data == null ? "FAIL" : "OK", sid);
        if (data != null) {
            return new DataNativeAd(context, data, dataCallBack);
        }
        return null;
    }

    @Override
    public void setEnabled(int type) {
        // The type argument is ignored; this only refreshes waitTime from preferences for this
        // sid.
        this.waitTime = PrefsManager.getInstance(this.context).getDownloadTimeout(this.sid);
    }
}
