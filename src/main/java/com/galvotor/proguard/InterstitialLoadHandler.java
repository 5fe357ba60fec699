/*
 * Main-looper handler that carries out AdCacheLoader2's timeouts and refills. Message 3 reports a
 * timeout to the loader's listener when one is set. Message 1001 marks the loader as loading and
 * issues pendingCount ad requests, choosing each placement id round-robin from the sid's list in
 * SettingsStore.
 */
package com.galvotor.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

public class InterstitialLoadHandler extends Handler {
    public final AdCacheLoader2 loader;

    public InterstitialLoadHandler(AdCacheLoader2 loader, Looper looper) {
        super(looper);
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 3:
                if (AdCacheLoader2.getConfig8(this.loader) != null) {
                    AdCacheLoader2.getConfig(this.loader).onSourceTimedOut("admobis", AdCacheLoader2.isEnabled4(this.loader));
                    return;
                }
                break;
            case 1001:
                this.loader.loading = true;
                this.loader.requested = true;
                // The loop bound is read again through the accessor on every pass.
                for (int i = 0; i < AdCacheLoader2.getPendingCount(this.loader); i++) {
                    // The pid list is looked up again on each pass; a missing or empty list for
                    // this sid ends the whole batch.
                    List<String> pids = SettingsStore.getInstance(AdCacheLoader2.getContext6(this.loader)).amIsIds.get(AdCacheLoader2.getSid6(this.loader));
                    if (pids == null || pids.size() == 0) {
                        // Resets both counters so the loader's next refill check can schedule a
                        // new batch, and marks the source as failed.
                        AdCacheLoader2.setPendingCount(this.loader, 0);
                        this.loader.loading = false;
                        this.loader.failed = true;
                        AdCacheLoader2.getLoadingCount(this.loader).set(0);
                        if (AdCacheLoader2.getConfig6(this.loader) != null) {
                            AdCacheLoader2.getConfig7(this.loader).onSourceFailed("admobis", AdCacheLoader2.isEnabled3(this.loader));
                            return;
                        }
                        return;
                    }
                    // With pids [a, b] and rotation at 3, index 3 % 2 = 1 picks b and rotation
                    // becomes 4.
                    String pid = pids.get(AdCacheLoader2.nextRotation(this.loader) % pids.size());
                    AdCacheLoader2.requestAd(this.loader, pid);
                }
                return;
            default:
                return;
        }
    }
}
