package com.galvotor.proguard;

import com.google.ads.mediation.ironsource.IronSourceAdapter;

/**
 * Sends an onAdClosed notification for the adapter.
 */
public class IronSourceClosedNotifier implements Runnable {

    /**
     * Reference to the IronSourceAdapter.
     */
    public final IronSourceAdapter adapter;

    public IronSourceClosedNotifier(IronSourceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Calls onAdClosed on whichever thread runs this Runnable, passing the adapter itself as
        // the source.
        IronSourceAdapter.a(adapter).onAdClosed(adapter);
    }
}
