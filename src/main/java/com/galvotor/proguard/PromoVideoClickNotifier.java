/*
 * Runnable posted by PromoVideoRelay that calls the manager's listener onClicked with the
 * manager's video, reading both again when it runs.
 */
package com.galvotor.proguard;

public class PromoVideoClickNotifier implements Runnable {
    public final PromoVideoRelay holder;

    public PromoVideoClickNotifier(PromoVideoRelay holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        PromoVideoManager.getListener(this.holder.wrapper).onClicked(PromoVideoManager.getVideo(this.holder.wrapper));
    }
}
