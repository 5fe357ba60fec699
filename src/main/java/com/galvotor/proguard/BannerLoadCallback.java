/*
 * Counts finished loads of a BannerController batch and caches each loaded BannerAd; the last load
 * of a batch clears loading and resets the counters, under one lock shared by all callbacks.
 */
package com.galvotor.proguard;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BannerLoadCallback implements ResultCallback {
    /**
     * One lock for every batch: each load gets its own callback, so a lock per callback would
     * exclude nothing.
     */
    public static final Lock batchLock = new ReentrantLock();
    public final BannerController owner;

    public BannerLoadCallback(BannerController controller) {
        owner = controller;
    }

    @Override
    public void onFail(int i, String s) {
        // Set before counting, so the flag ends at the outcome of whichever load arrives last.
        owner.failed = true;
        Lock lock = batchLock;
        try {
            lock.lock();
            // Example: with a total of 2, one failure and one success bring completed to 2, which
            // clears loading and resets count and completed to 0.
            if (BannerController.getCompleted(owner).incrementAndGet() == BannerController.getTotal(owner)) {
                owner.loading = false;
                BannerController.setCount(owner, 0);
                BannerController.getCompleted(owner).set(0);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(int code, Object obj) {
        // obj must be a BannerAd or null, otherwise the cast throws before anything is counted.
        BannerAd ad = (BannerAd) obj;
        // A null ad is not cached but still counts toward the total.
        if (ad != null) {
            BannerController.getCache(owner).add(ad);
            owner.failed = false;
        }
        Lock lock = batchLock;
        try {
            lock.lock();
            if (BannerController.getCompleted(owner).incrementAndGet() == BannerController.getTotal(owner)) {
                owner.loading = false;
                BannerController.setCount(owner, 0);
                BannerController.getCompleted(owner).set(0);
            }
        } finally {
            lock.unlock();
        }
    }
}
