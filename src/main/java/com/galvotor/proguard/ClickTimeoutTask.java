/*
 * Runnable that, when run, clears the owner's click-pending flag, stops its listening and then
 * handles the click, in that order.
 */
package com.galvotor.proguard;

public class ClickTimeoutTask implements Runnable {
    public final DataNativeAd owner;

    public ClickTimeoutTask(DataNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DataNativeAd.setClickPending(owner, false);
        DataNativeAd.stopListeningFor(owner);
        DataNativeAd.handleClick(owner);
    }
}
