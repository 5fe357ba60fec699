/*
 * Receives a promo Model as a ResultCallback, keeps its items and prepares the first one for the
 * VideoCallback. Items whose package is already installed are reported and dropped. If the first
 * remaining item has no video, onLoaded runs at once. If it has video, a cache download starts
 * with this object as listener, and its completion marks the item videoDone and calls onLoaded.
 * getNextReadyData later hands out the first available item, but only when its video file is
 * cached or its icon url is set.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.text.TextUtils;

import com.galvotor.CarpError;
import com.weldedex.promo.sf.stump.Data;
import com.weldedex.promo.sf.stump.Model;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PromoLoader implements ResultCallback, DownloadCache.DownloadListener {

    private static final String TAG = PromoLoader.class.getSimpleName();

    public Context context;
    public int placementId;
    public boolean loading;
    /**
     * Written from the download callbacks and read in onSuccess to decide whether to start another
     * download.
     */
    public volatile boolean downloading;

    private VideoCallback callback;
    public List<Data> items=Collections.synchronizedList(new LinkedList<Data>());


    public PromoLoader(Context context,
                       int placementId,
                       VideoCallback callback) {
        this.context = context;
        this.placementId = placementId;
        this.callback=callback;
    }

    @Override
    public void onSuccess(int version, Object userData) {

        Model model=(Model)userData;
        loading = false;
        // Each result replaces the previous items instead of adding to them.
        items.clear();
        items.addAll(model.getDataList());

        // An empty result is reported and ends in NO_FILL.
        if (items.isEmpty()) {
            BehaviorReporter.reportDln(context, placementId);
            callback.onError(CarpError.NO_FILL);
        } else {

            Iterator<Data> itor=items.iterator();
            while(itor.hasNext()){
                Data data=itor.next();
                // Installed apps are reported and taken out before the first item is picked, so
                // they are never prepared.
                if (AppUtils.isPackageInstalled(context, data.packageName)) {
                    SdkUtils.reportInstalled(context, data);
                    itor.remove();
                }
            }

            // only the first remaining item is prepared
            Iterator<Data> first=items.iterator();
            if (first.hasNext()) {
                Data item=first.next();
                if (item.hasVideo) {
                    // While a download is running, none is started and no callback is made here;
                    // only the running download's completion calls onLoaded.
                    if (downloading == false) {
                        DownloadCache.instance.downloadAsync(item.videoUrl, this);
                    }
                }
                else {
                    callback.onLoaded();
                }
            }
        }
    }

    /**
     * Walks from the front, removing items that are no longer available. The first available item
     * decides the result: it is returned if its video is in the cache or it has an icon url,
     * otherwise null. For example, with items [unavailable, available but not cached, ready], the
     * first is removed and null is returned, even though the third is ready.
     */
    public Data getNextReadyData()
    {
        Data item = null;
        Iterator<Data> itor=items.iterator();
        while(itor.hasNext()) {

            item=itor.next();
            if(item.available==false) {
                itor.remove();
                item=null;
            }
            else {
                if (item.hasVideo) {
                    String key = DownloadCache.instance.findCacheKey(item.videoUrl);
                    if (!TextUtils.isEmpty(key) && DownloadCache.instance.getCacheFile(key).exists()) {
                        break;
                    }
                }
                else {
                    if (!TextUtils.isEmpty(item.iconUrl)) {
                        break;
                    }
                }
                item=null;
                break;
            }
        }

        return item;
    }

    @Override
    public void onFail(int error, String message) {

        loading = false;
        callback.onError(new CarpError(error, message));
    }

    @Override
    public void onStart() {
        loading = true;
    }

    @Override
    public void onCompletion(String url, String path, int length, boolean immediate) {

        downloading = false;

        Data data = null;
        for (Data i: items) {
            if (TextUtils.equals(i.videoUrl, url)) {
                data = i;
                break;
            }
        }
        if (data != null) {
            data.videoDone = true;
        }

        // onLoaded is called even when no item matched the url.
        callback.onLoaded();
    }

    @Override
    public void onProgress(String url, int read) {
        downloading = true;
    }

    @Override
    public void onError(Object error) {
        downloading = false;

        // A failed download is reported as an internal error; the error object is not passed on.
        callback.onError(CarpError.INTERNAL_ZC_ERROR);
    }
}
