package com.galvotor.proguard;

import com.galvotor.entity.Model;

public class DownloadCallback implements ResultCallback {
    public final NativeCacheLoader wrapper;

    public DownloadCallback(NativeCacheLoader loader) {
        this.wrapper = loader;
    }

    @Override
    public void onStart() {
        // Marks a request as in flight; onFail clears busy again.
        this.wrapper.busy = true;
        this.wrapper.requested = true;
    }

    @Override
    public void onSuccess(int code, Object data) {
        Model model = (Model) data;
    }

    @Override
    public void onFail(int code, String message) {
        // Failure ends the load: done is set, busy is cleared, and the listener, if any, is told
        // through onLoadAccepted.
        this.wrapper.done = true;
        this.wrapper.busy = false;
        if (NativeCacheLoader.getHelper(this.wrapper) != null) {
            ((ChannelLoadListener) NativeCacheLoader.getHelperAlt(this.wrapper)).onLoadAccepted("download", NativeCacheLoader.isBusy(this.wrapper));
        }
    }
}
