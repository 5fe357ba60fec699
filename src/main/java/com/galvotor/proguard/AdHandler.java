/*
 * Runs an IronSource interstitial adapter's load steps as messages on the looper it is given.
 * Message 1 marks the adapter as loading and requested, then reads the app key. With a key, it
 * picks the next placement id for adapter.sid from SettingsStore.isIsIds, stores it as the
 * adapter's current key and calls initAndLoad. Message 3 only passes the adapter's loadPending
 * value to the listener as a timeout. Every other message code is ignored.
 */
package com.galvotor.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

/**
 * 广告处理 handler
 */
public class AdHandler extends Handler {

    /**
     * Runs the adapter's load steps on the given looper. Message 1 starts a load and message 3
     * sends a timeout notice.
     */
    public final IronSourceInterstitialAdapter adapter;

    public AdHandler(IronSourceInterstitialAdapter ad, Looper looper) {
        super(looper);
        this.adapter = ad;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                // Both flags are set before the key check, so the no-key path still leaves
                // requested true.
                adapter.loading = true;
                adapter.requested = true;
                final String appKey = PrefsManager.getInstance(adapter.context).getIronSourceAppKey();
                // Without an app key the load fails at once. loading is cleared, adFailed is set
                // and the listener gets onSourceFailed.
                if (TextUtils.isEmpty(appKey)) {
                    adapter.loading = false;
                    adapter.failed = true;
                    if (adapter.listener != null) {
                        adapter.listener
                                .onSourceFailed("isis", IronSourceInterstitialAdapter.isLoadPending(adapter));
                    }
                } else {
                    SettingsStore settingsStore = SettingsStore.getInstance(adapter.context);
                    final List<String> validIsIds = settingsStore.isIsIds.get(adapter.sid);
                    if (validIsIds != null && validIsIds.size() != 0) {
                        // nextPollIndex is called only when the list is non-empty, so the modulo
                        // never divides by zero. Example: three ids and index 4 give 4 % 3 = 1,
                        // which picks the second id.
                        final int rotation = IronSourceInterstitialAdapter.nextPollIndex(adapter) % validIsIds.size();
                        IronSourceInterstitialAdapter.setCurrentKey(adapter, validIsIds.get(rotation));
                    }
                    // With no id list for this sid, the current key is left as it was and the load
                    // still starts.
                    IronSourceInterstitialAdapter.initAndLoad(adapter, appKey);
                }
                break;
            // This message changes no adapter state; it only notifies the listener.
            case 3:
                if (adapter.listener != null) {
                    adapter.listener
                            .onSourceTimedOut("isis", adapter.loadPending);
                }
                break;
            default:
                break;
        }
    }
}
