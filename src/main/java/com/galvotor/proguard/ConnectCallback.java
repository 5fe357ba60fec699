/*
 * Relays an online request's lifecycle into the shared loader: start marks it loading and
 * requested, success appends the returned items and calls finishLoad, and failure sets failed,
 * clears loading and notifies any listener.
 */
package com.galvotor.proguard;

import com.galvotor.entity.Model;

public class ConnectCallback implements ResultCallback {
    public final OnlineAdLoader loader;

    public ConnectCallback(OnlineAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onStart() {
        loader.loading = true;
        loader.requested = true;
    }

    @Override
    public void onSuccess(int code, Object data) {
        Model model = (Model) data;
        loader.dataList.addAll(model.dataList);
        // The second argument is true only when this reply held at least one item.
        loader.finishLoad("online", !model.dataList.isEmpty());
    }

    @Override
    public void onFail(int code, String errorMessage) {
        loader.failed = true;
        loader.loading = false;
        if (loader.listener != null) {
            loader.listener.onSourceFailed("online", loader.loadPending);
        }
    }
}
