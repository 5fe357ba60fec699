/*
 * Runs on the looper given by InterstitialLoader, the main looper, and turns two message codes
 * into work. Message 1001 starts one AppLovin request for each ad in the owner's pending fill.
 * Message 3 reports to the owner's listener that source "alis" timed out.
 */
package com.galvotor.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * Handles refill requests and load timeouts for {@link InterstitialLoader}.
 */
public class AdLoaderHandler extends Handler {

    public final InterstitialLoader owner;

    public AdLoaderHandler(InterstitialLoader owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                // Both flags are set before any request goes out, so reloadIfNeeded and
                // createInterstitial won't post another refill meanwhile.
                owner.loading = true;
                owner.requested = true;
                for (int i = 0; i < InterstitialLoader.getPendingFill(owner); i++) {
                    SettingsStore config = SettingsStore.getInstance(InterstitialLoader.getContext(owner));
                    int zone = InterstitialLoader.getZoneId(owner);
                    List<String> ids = config.alIsIds.get(zone);
                    String zoneId = "";
                    if (ids != null && ids.size() > 0) {
                        // Rotate through the configured zone ids on each request.
                        zoneId = ids.get(InterstitialLoader.nextRotationIndex(owner) % ids.size());
                    }
                    InterstitialLoader.loadAd(owner, zoneId);
                }
                break;

            case 3:
                if (InterstitialLoader.getFallbackCallback(owner) != null) {
                    // The second argument passes the owner's loadPending flag on to the listener.
                    InterstitialLoader.getCallback(owner).onSourceTimedOut("alis", InterstitialLoader.isAutoRefresh(owner));
                }
                break;
        }
    }
}
