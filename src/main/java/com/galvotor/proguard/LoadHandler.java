package com.galvotor.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * Runs FbInterstitialLoader work on the given looper. Message 3 sends a retry notice, and message
 * 1029 starts one load per pending fill.
 */
public class LoadHandler extends Handler {
    public final FbInterstitialLoader owner;

    public LoadHandler(FbInterstitialLoader host, Looper looper) {
        super(looper);
        this.owner = host;
    }

    @Override
    public void handleMessage(Message msg) {
        int code = msg.what;
        switch (code) {
            case 3:
                if (this.owner.listener != null) {
                    owner.listener.onSourceTimedOut("fbis", owner.loadPending);

                }
                break;
            case 1029:
                // loading and requested are set before any id list is checked.
                this.owner.loading = true;
                this.owner.requested = true;

                // getPendingFills is read again on every pass.
                for (int i = 0; i < FbInterstitialLoader.getPendingFills(owner); i++) {
                    SettingsStore config = SettingsStore.getInstance(owner.context);
                    int key = owner.sid;
                    List<String> idList = config.fbIsIds.get(key);
                    // A null or empty id list ends the whole batch: the pending fills and the
                    // count reset, loading is cleared, failed is set, and onSourceFailed is
                    // notified.
                    if ((idList == null) || (idList.size() == 0)) {
                        FbInterstitialLoader.setPendingFills(owner, 0);
                        this.owner.loading = false;
                        this.owner.failed = true;
                        FbInterstitialLoader.getInFlightCounter(owner).set(0);
                        if (owner.listener != null) {
                            owner.listener.onSourceFailed("fbis", owner.loadPending);
                        }
                        return;
                    }
                    int nextLoadIndex = FbInterstitialLoader.nextLoadIndex(owner);
                    // The index wraps modulo the list size. With 3 ids and an index of 4, the id
                    // at position 1 is loaded.
                    String adId = idList.get(nextLoadIndex % idList.size());
                    FbInterstitialLoader.loadInterstitial(owner, adId);
                }
                break;
        }

    }

}
