/*
 * Runnable that calls onAdClicked and then onAdLeftApplication on the object IronSourceAdapter.a
 * returns, passing the adapter as the source both times.
 */
package com.galvotor.proguard;

import com.google.ads.mediation.ironsource.IronSourceAdapter;

public class IronSourceClickTask implements Runnable {
    public final IronSourceAdapter adapter;

    public IronSourceClickTask(IronSourceAdapter adapter) {
        this.adapter = adapter;
    }

    public void run() {
        IronSourceAdapter.a(adapter).onAdClicked(adapter);
        IronSourceAdapter.a(adapter).onAdLeftApplication(adapter);
    }
}
