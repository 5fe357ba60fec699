/*
 * Runnable that forwards an error message to the listener of the BannerWrapper reached through the
 * adapter's owning setup task.
 */
package com.galvotor.proguard;

public class BannerErrorNotifier implements Runnable {
    public final BannerListenerAdapter adapter;
    public final String message;

    public BannerErrorNotifier(BannerListenerAdapter adapter, String message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void run() {
        adapter.owner.wrapper.listener.onError(this.message);
    }
}
