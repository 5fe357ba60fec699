/*
 * Runnable that calls onAdOpened and then onAdClosed, back to back, on the object
 * IronSourceAdapter.a returns, passing the adapter both times.
 */
package com.galvotor.proguard;

import com.google.ads.mediation.ironsource.IronSourceAdapter;

public class IronSourceOpenTask implements Runnable {
    public final IronSourceAdapter adapter;

    public IronSourceOpenTask(IronSourceAdapter adapter) {
        this.adapter = adapter;
    }

    public void run() {
        IronSourceAdapter.a(adapter).onAdOpened(adapter);
        IronSourceAdapter.a(adapter).onAdClosed(adapter);
    }
}
