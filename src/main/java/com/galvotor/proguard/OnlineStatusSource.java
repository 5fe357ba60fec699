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
public class OnlineStatusSource extends AdHolder<Native> {

    private static final String TAG = OnlineStatusSource.class.getSimpleName();

    public final List<Data> dataList = Collections.synchronizedList(new LinkedList<Data>());

    public int capacity;
    public ResultCallback<Model> callback = new ConnectCallback(this);
    public BroadcastReceiver cacheReceiver = new PreparseResultReceiver2(this);
    public Handler handler = new OnlineStatusHandler(this, Looper.getMainLooper());

    public OnlineStatusSource(Context context, int slotId, long delay, int capacity) {
        super(context, slotId, delay);

        this.capacity = capacity;

        try {
            LocalBroadcastManager.getInstance(this.context).registerReceiver(cacheReceiver,
                    new IntentFilter("action_notify_preparse_cache_result"));
        } catch (Exception ignore) {
        }
    }

    @Override
    public void clear() {
        synchronized (dataList) {
            dataList.clear();
        }
    }

    @Override
    public int countValid() {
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
    public void preload() {
        if (!AppUtils.isNetworkAvailable(context)) {
            return;
        }

        int count = countValid();

        if (capacity - count <= 0) {
            return;
        }

        if (paused) {
            return;
        }

        Message message2;
        message2 = handler.obtainMessage();
        message2.what = 3;

        handler.sendMessageDelayed(message2, delay);

        // request enough items to fill the cache up to its capacity
        UrlEncoder.getInstance(context).fetchData(Integer.valueOf(slotId).intValue(), 1, callback, capacity - count);
    }

    @Override
    public DataNativeAd poll() {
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

        BehaviorReporter.reportResult(context, "olgr", data == null ? "FAIL" : "OK", slotId);

        if (PrefsManager.getInstance(context).isPreloadEnabled() && AppUtils.isNetworkAvailable(context)) {
            int count = countValid();
            if (capacity - count > 0) {

                if (!paused) {
                    Message message2;
                    message2 = handler.obtainMessage();
                    message2.what = 3;

                    handler.sendMessageDelayed(message2, delay);

                    UrlEncoder.getInstance(context).fetchData(Integer.valueOf(slotId).intValue(), 1, callback, capacity - count);
                }
            }
        }

        return data != null ? new DataNativeAd(context, data, listener) : null;
    }


    @Override
    public void setCapacity(int capacity) {
        if (capacity < 0) {
            return;
        }
        this.capacity = capacity;
        delay = PrefsManager.getInstance(context).getPreloadDelay(slotId);
    }
}
