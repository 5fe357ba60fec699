package com.galvotor.proguard;

import com.google.ads.mediation.ironsource.IronSourceAdapter;

/**
 * Sends an onAdOpened notification for the adapter.
 */
public class IronSourceOpenedNotifier implements Runnable {

    /**
     * Reference to the IronSourceAdapter.
     */
    public final IronSourceAdapter adapter;

    public IronSourceOpenedNotifier(IronSourceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Calls onAdOpened on whichever thread runs this Runnable, passing the adapter itself as
        // the source.
        IronSourceAdapter.a(adapter).onAdOpened(adapter);
    }
}
