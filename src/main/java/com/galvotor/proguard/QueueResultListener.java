/*
 * Counts replies to a batch of interstitial fill requests on InterstitialLoader: a success queues
 * any ad and clears failed, a failure sets failed, and each reply bumps the in-flight count under
 * fillLock. Once that count equals the pending total, loading stops and both counters return to
 * zero.
 */
package com.galvotor.proguard;

import java.util.concurrent.locks.Lock;

public class QueueResultListener implements ResultCallback {
    public final InterstitialLoader manager;

    public QueueResultListener(InterstitialLoader manager) {
        this.manager = manager;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(int adSpaceId, Object ad) {
        // A null holder is not queued but still counts as a reply, so the batch can finish.
        AppLovinInterstitialNative adHolder = (AppLovinInterstitialNative) ad;
        if (adHolder != null) {
            InterstitialLoader.getAdQueue(manager).addItem(adHolder);
            manager.failed = false;
        }
        Lock lock = manager.fillLock;
        try {
            // Holding the lock makes the increment, the comparison with the pending total and the
            // reset a single step across replies.
            lock.lock();
            // With a pending total of 3, the third reply brings the count to 3 and triggers the
            // reset.
            int count = InterstitialLoader.getInFlight(manager).incrementAndGet();
            // every pending request has reported back: reset the counters
            if (count == InterstitialLoader.getPendingFill(manager)) {
                manager.loading = false;
                InterstitialLoader.setPendingFill(manager, 0);
                InterstitialLoader.getInFlight(manager).set(0);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onFail(int code, String msg) {
        // A later success in the same batch clears this flag again.
        manager.failed = true;
        Lock lock = manager.fillLock;
        try {
            lock.lock();
            int count = InterstitialLoader.getInFlight(manager).incrementAndGet();
            if (count == InterstitialLoader.getPendingFill(manager)) {
                manager.loading = false;
                InterstitialLoader.setPendingFill(manager, 0);
                InterstitialLoader.getInFlight(manager).set(0);
            }
        } finally {
            lock.unlock();
        }
    }
}
