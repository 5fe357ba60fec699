/*
 * Runnable that passes the relay wrapper's video to that wrapper's load listener, both fetched
 * through PromoVideoManager's static accessors.
 */
package com.galvotor.proguard;

public class AdLoadedNotifier implements Runnable {

    public final PromoVideoRelay holder;

    public AdLoadedNotifier(PromoVideoRelay holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        PromoVideoManager.getListener(this.holder.wrapper).onLoaded(PromoVideoManager.getVideo(this.holder.wrapper));
    }
}
