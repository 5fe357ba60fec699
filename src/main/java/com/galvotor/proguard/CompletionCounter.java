package com.galvotor.proguard;

import java.util.concurrent.locks.Lock;

/**
 * Counts finished loads for one AdCacheLoader2 batch. When successes plus failures reach the batch
 * size (pendingCount), the loader is marked as not loading and both counters return to zero.
 */
public class CompletionCounter implements ResultCallback {

    public final AdCacheLoader2 loader;

    public CompletionCounter(AdCacheLoader2 loader) {
        this.loader = loader;
    }

    @Override
    public void onStart() { }

    @Override
    public void onFail(int errorCode, String message) {
        // failed reflects only the latest result; a later success clears it.
        this.loader.failed = true;
        Lock lock = this.loader.lock;
        try {
            lock.lock();
            final int total = AdCacheLoader2.getLoadingCount(this.loader).incrementAndGet();
            // The check is for equality, so the reset happens only on the call that reaches the
            // batch size exactly.
            if (total == AdCacheLoader2.getPendingCount(this.loader)) {
                this.loader.loading = false;
                AdCacheLoader2.setPendingCount(this.loader, 0);
                AdCacheLoader2.getLoadingCount(this.loader).set(0);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onSuccess(int requestId, Object result) {
        final AdMobInterstitialNative adItem = (AdMobInterstitialNative) result;
        // A null result returns early and is not counted toward the batch total.
        if (adItem == null) {
            return;
        }
        AdCacheLoader2.getCache(this.loader).push(adItem);
        this.loader.failed = false;
        final Lock lock = this.loader.lock;
        try {
            lock.lock();
            final int count = AdCacheLoader2.getLoadingCount(this.loader).incrementAndGet();
            if (count == AdCacheLoader2.getPendingCount(this.loader)) {
                this.loader.loading = false;
                AdCacheLoader2.setPendingCount(this.loader, 0);
                AdCacheLoader2.getLoadingCount(this.loader).set(0);
            }
        } finally {
            lock.unlock();
        }
    }
}
