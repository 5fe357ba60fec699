/*
 * Each event is passed on only when the manager has a listener, and is dropped otherwise. Load,
 * error and click are posted to the manager's main handler. Display and dismiss call the listener
 * on whatever thread invokes them.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;
import com.weldedex.promo.sf.interstitial.InterstitialPithListener;

/**
 * Relays the promo interstitial's events to the manager's promo listener (PromoVideoRelay's twin):
 * load, error and click on the main thread, display and dismiss from InterstitialActivity directly.
 */
public class PromoInterstitialRelay implements InterstitialPithListener {
    public final InterstitialManager manager;

    public PromoInterstitialRelay(InterstitialManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoaded() {
        if (InterstitialManager.getListener(manager) != null) {
            InterstitialManager.mainHandler.post(new PromoLoadedNotifier(this));
        }
    }

    @Override
    public void onError(CarpError error) {
        if (InterstitialManager.getListener(manager) != null) {
            // The lambda reads the manager's listener and ad when it runs, not when the error
            // arrived.
            InterstitialManager.mainHandler.post(() -> InterstitialManager.getListener(manager)
                    .onError(InterstitialManager.getAd(manager), error));
        }
    }

    @Override
    public void onClicked() {
        if (InterstitialManager.getListener(manager) != null) {
            InterstitialManager.mainHandler.post(new ClickNotifier(this));
        }
    }

    @Override
    public void onInterstitialDisplayed() {
        if (InterstitialManager.getListener(manager) != null) {
            // Nothing is posted here, so the listener runs on the caller's thread.
            InterstitialManager.getListener(manager).onDisplayed(InterstitialManager.getAd(manager));
        }
    }

    @Override
    public void onInterstitialDismissed() {
        if (InterstitialManager.getListener(manager) != null) {
            InterstitialManager.getListener(manager).onDismissed(InterstitialManager.getAd(manager));
        }
    }
}
