package com.galvotor.proguard;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Counts finished loads of a BannerManager batch. When completed equals the total, loading is
 * cleared and both counters reset to zero.
 */
public class AdxLoadCallback implements ResultCallback {
    public final BannerManager owner;

    public AdxLoadCallback(BannerManager tc) {
        owner = tc;
    }

    @Override
    public void onFail(int i, String s) {
        // Stays true until a later non-null success clears it.
        owner.failed = true;
        Lock lock = new ReentrantLock();
        try {
            lock.lock();
            if (BannerManager.getCompleted(owner).incrementAndGet() == BannerManager.getTotal(owner)) {
                owner.loading = false;
                BannerManager.setCount(owner, 0);
                BannerManager.getCompleted(owner).set(0);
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
		// A null ad is neither cached nor counted, so the batch can end only through other
		// results.
		if (ad != null) {
            BannerManager.getCache(owner).add(ad);
            owner.failed = false;
            Lock lock = new ReentrantLock();
            try {
                lock.lock();
                if (BannerManager.getCompleted(owner).incrementAndGet() == BannerManager.getTotal(owner)) {
                    owner.loading = false;
                    BannerManager.setCount(owner, 0);
                    BannerManager.getCompleted(owner).set(0);
                }
            }
            finally {
                lock.unlock();
            }
        }
    }
}
