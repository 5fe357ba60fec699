/*
 * Runnable that calls onAdFailedToLoad(adapter, errorCode) on the object
 * IronSourceAdapter.a(adapter) returns, on whatever thread runs it.
 */
package com.galvotor.proguard;

import com.google.ads.mediation.ironsource.IronSourceAdapter;

public class IronSourceFailedRunnable
    implements Runnable {

    public IronSourceFailedRunnable(IronSourceAdapter ironSourceAdapter, int error) {
        this.adapter = ironSourceAdapter;
        this.errorCode = error;
    }

    public void run() {
        IronSourceAdapter.a(adapter).onAdFailedToLoad(adapter, errorCode);
    }

    public final IronSourceAdapter adapter;
    public final int errorCode;
}
