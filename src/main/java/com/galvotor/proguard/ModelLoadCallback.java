package com.galvotor.proguard;

import com.galvotor.entity.Model;

/**
 * Start sets loading and started. Failure sets failed and clears loading.
 */
public class ModelLoadCallback implements LoadCallback {
    public final CacheManager2 target;

    public ModelLoadCallback(CacheManager2 target) {
        this.target = target;
    }

    @Override
    public void onStart() {
        this.target.loading = true;
        this.target.started = true;
    }

    @Override
    public void onSuccess(int code, Object o) {
        Model cacheStatus = (Model) o;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        this.target.failed = true;
        this.target.loading = false;
    }
}
