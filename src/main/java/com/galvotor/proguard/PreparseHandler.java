package com.galvotor.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PreparseHandler extends Handler {
    public final NativeCacheLoader owner;

    public PreparseHandler(NativeCacheLoader cache, Looper looper) {
        super(looper);
        owner = cache;
    }

    @Override
    public void handleMessage(Message message) {
        // Message 3 is the timeout NativeCacheLoader.reloadIfNeeded() posts; it reports a retry with
        // the loader's loadPending flag.
        if (message.what == 3 && owner.listener != null) {
            owner.listener.onSourceTimedOut("download", owner.loadPending);
        }
    }
}
