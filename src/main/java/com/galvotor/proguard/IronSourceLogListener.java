package com.galvotor.proguard;

import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;

/**
 * Passes the IronSource SDK's log to the device log under the adapter's tag.
 */
public class IronSourceLogListener implements LogListener {
    public final IronSourceInterstitialAdapter adapter;

    public IronSourceLogListener(IronSourceInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel) {
        // logLevel is ignored. Every message goes out at debug level, with the IronSource tag in
        // front of the text.
        Log.d(IronSourceInterstitialAdapter.TAG, tag + " " + message);
    }
}
