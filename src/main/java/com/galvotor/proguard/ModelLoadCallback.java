/*
 * Fills a DownloadNativeSource's cache from a loaded Model and reports the outcome through
 * finishLoad.
 */
package com.galvotor.proguard;

import com.galvotor.entity.Data;
import com.galvotor.entity.Model;

/**
 * Start sets loading and requested. Failure sets failed and clears loading.
 */
public class ModelLoadCallback implements ResultCallback {
    public final DownloadNativeSource target;

    public ModelLoadCallback(DownloadNativeSource target) {
        this.target = target;
    }

    @Override
    public void onStart() {
        this.target.loading = true;
        this.target.requested = true;
    }

    @Override
    public void onSuccess(int code, Object o) {
        // The result object must be a Model; any other type throws ClassCastException.
        Model model = (Model) o;
        // The whole batch is added while holding the cache's own lock.
        synchronized (this.target.nativeCache) {
            for (Data data : model.dataList) {
                this.target.nativeCache.put(data, new DataNativeAd(this.target.context, data, this.target.dataCallBack));
            }
        }
        // Reported as the "download" source; a model with an empty data list counts as no data.
        this.target.finishLoad("download", !model.dataList.isEmpty());
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        this.target.failed = true;
        this.target.loading = false;
    }
}
