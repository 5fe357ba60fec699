/*
 * Forwards a video's load, error and click events from VideoCallback to PromoVideoManager's
 * listener by posting a notifier Runnable to the manager's mainHandler. An event is dropped if no
 * listener is set when it arrives. Otherwise the listener is called later, on that handler's
 * thread, not on the thread that raised the event.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;

public class PromoVideoRelay implements VideoCallback {
    public final PromoVideoManager wrapper;

    public PromoVideoRelay(PromoVideoManager wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onLoaded() {
        if (PromoVideoManager.getListener(this.wrapper) != null) {
            PromoVideoManager.mainHandler.post(new AdLoadedNotifier(this));
        }
    }

    @Override
    public void onError(CarpError error) {
        if (PromoVideoManager.getListener(this.wrapper) != null) {
            PromoVideoManager.mainHandler.post(new PromoVideoErrorNotifier(this, error));
        }
    }

    @Override
    public void onClicked() {
        if (PromoVideoManager.getListener(this.wrapper) != null) {
            PromoVideoManager.mainHandler.post(new PromoVideoClickNotifier(this));
        }
    }
}
