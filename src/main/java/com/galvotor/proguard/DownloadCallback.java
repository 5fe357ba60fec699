package com.galvotor.proguard;

import com.galvotor.entity.Model;

public class DownloadCallback implements ResultCallback {
    public final NativeCacheLoader wrapper;

    public DownloadCallback(NativeCacheLoader loader) {
        this.wrapper = loader;
    }

    @Override
    public void onStart() {
        // Marks a request as in flight; onFail clears loading again.
        this.wrapper.loading = true;
        this.wrapper.requested = true;
    }

    @Override
    public void onSuccess(int code, Object data) {
        Model model = (Model) data;
        this.wrapper.cachedData.addAll(model.dataList);
        this.wrapper.finishLoad("download", !model.dataList.isEmpty());
    }

    @Override
    public void onFail(int code, String message) {
        // Failure ends the load: failed is set, loading is cleared, and the listener, if any, is told
        // through onSourceFailed.
        this.wrapper.failed = true;
        this.wrapper.loading = false;
        if (this.wrapper.listener != null) {
            this.wrapper.listener.onSourceFailed("download", this.wrapper.loadPending);
        }
    }
}
