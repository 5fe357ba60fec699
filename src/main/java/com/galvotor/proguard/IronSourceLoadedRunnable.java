/*
 * Runnable that calls onAdLoaded(adapter) on the object IronSourceAdapter.a(adapter) returns, on
 * whatever thread runs it.
 */
package com.galvotor.proguard;

import com.google.ads.mediation.ironsource.IronSourceAdapter;

public class IronSourceLoadedRunnable
    implements Runnable {

    public IronSourceLoadedRunnable(IronSourceAdapter ironSourceAdapter) {
        adapter = ironSourceAdapter;
    }

    public void run() {
        IronSourceAdapter.a(adapter).onAdLoaded(adapter);
    }

    public final IronSourceAdapter adapter;
}
