/*
 * Caches native ads keyed by Data entries for one placement and refills the cache by requesting
 * ads through RequestContext. reloadIfNeeded does nothing while a load is in progress or the
 * network is down. Otherwise it clears failed and the cache, queues message 3 on a main-looper
 * handler and starts the request, whose results go to ModelLoadCallback. A CacheResultReceiver is
 * also registered for the local "action_notify_preparse_cache_result" broadcast. Every cache
 * access shown locks nativeCache.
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadNativeSource extends NativeCache<List<Native>> {
  /**
   * LinkedHashMap keeps insertion order, so createInterstitial lists ads in the order they were
   * added.
   */
  public LinkedHashMap<Data, Native> nativeCache = new LinkedHashMap();
  public ResultCallback<Model> listener = new ModelLoadCallback(this);

  public BroadcastReceiver receiver = new CacheResultReceiver(this);
  public Handler handler = new MessageHandler(this, Looper.getMainLooper());

  public DownloadNativeSource(Context context, int placementId, long timeout, int cacheSize) {
    super(context, placementId, timeout);
    // Any exception from registration is caught and ignored, which leaves the receiver
    // unregistered.
    try {
      LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, new IntentFilter("action_notify_preparse_cache_result"));
    } catch (Exception e) {
    }
  }

  @Override
  public void clearAd() {
    synchronized (nativeCache) {
      nativeCache.clear();
    }

  }

  @Override
  public int isAdReady() {
    synchronized (nativeCache) {
      // Returns the number of cached entries, not a flag; 0 means nothing is ready.
      return nativeCache.size();
    }
  }

  @Override
  public void reloadIfNeeded() {
    if (loading) {
      return;
    }
    if (AppUtils.isNetworkAvailable(this.context)) {
      failed = false;
      // The cache is emptied before loading, so createInterstitial returns an empty list until new results
      // arrive.
      clearAd();
      Message message = handler.obtainMessage();
      message.what = 3;
      // Message 3 reaches MessageHandler after waitTime milliseconds.
      handler.sendMessageDelayed(message, this.waitTime);
      // Starts the request for this sid; its results arrive at listener.
      RequestContext.getInstance(context).requestAds(sid, 1, listener);
    }

  }

  @Override
  public List<Native> createInterstitial() {
    // A new list is built on each call, so callers can change it without touching the cache,
    // though it holds the cached Native objects themselves.
    List<Native> result = new ArrayList();
    synchronized (this.nativeCache) {
      List<Data> markedList = new ArrayList<Data>();
      for (Map.Entry<Data, Native> entry : nativeCache.entrySet()) {
        Data key = entry.getKey();
        Native nativeAd = entry.getValue();
        if (key != null && key.I == 2) {
          markedList.add(key);

        }
        // Entries with null values are left out, so the list can be shorter than the count
        // isAdReady returns.
        if (nativeAd != null) {
          result.add(nativeAd);
        }
      }
    }
    return result;
  }

  @Override
  public void setEnabled(int i) {
  }
}
