/*
 * Tracks how many loads of one AdxInterstitialLoader batch have finished, caching each loaded
 * AdxisNative and keeping the loader's failed flag at the latest outcome.
 */
package com.galvotor.proguard;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Counts finished loads of an AdxInterstitialLoader batch. When completed equals the total, loading is
 * cleared and both counters reset to zero.
 */
public class AdxLoadCallback implements ResultCallback {
    public final AdxInterstitialLoader owner;

    public AdxLoadCallback(AdxInterstitialLoader loader) {
        owner = loader;
    }

    @Override
    public void onFail(int i, String s) {
        // Set before counting, so a later non-null success in the same batch clears it again.
        owner.failed = true;
        Lock lock = new ReentrantLock();
        try {
            lock.lock();
            // Example: with a total of 3, the third finished load sees 3, clears loading and
            // resets both counters for the next batch.
            if (AdxInterstitialLoader.getCompleted(owner).incrementAndGet() == AdxInterstitialLoader.getTotal(owner)) {
                owner.loading = false;
                AdxInterstitialLoader.setCount(owner, 0);
                AdxInterstitialLoader.getCompleted(owner).set(0);
            }
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(int code, Object obj) {
        // obj must be an AdxisNative or null, otherwise the cast throws.
        AdxisNative ad = (AdxisNative) obj;
		// A null result leaves the cache, the failed flag and the completed count unchanged.
		if (ad != null) {
            AdxInterstitialLoader.getCache(owner).add(ad);
            owner.failed = false;
            Lock lock = new ReentrantLock();
            try {
                lock.lock();
                if (AdxInterstitialLoader.getCompleted(owner).incrementAndGet() == AdxInterstitialLoader.getTotal(owner)) {
                    owner.loading = false;
                    AdxInterstitialLoader.setCount(owner, 0);
                    AdxInterstitialLoader.getCompleted(owner).set(0);
                }
            }
            finally {
                lock.unlock();
            }
        }
    }
}
