/*
 * Handles the result of each single interstitial load for FbInterstitialLoader. A success adds the
 * wrapper to the loader's ad pool and clears failed, and a failure sets failed. Both count toward
 * the shared in-flight counter under fillLock. Because every counted result rewrites failed, its
 * value after a batch reflects the last result counted.
 */
package com.galvotor.proguard;

import java.util.concurrent.locks.Lock;

/**
 * Counts finished loads for FbInterstitialLoader. When successes plus failures reach the pending
 * fill count, loading is cleared and both counts reset to 0. With 3 pending fills, two successes
 * and one failure end the batch.
 */
public class LoadCallback implements ResultCallback {

    public final FbInterstitialLoader holder;

    public LoadCallback(FbInterstitialLoader holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(int code, Object o) {
        FacebookInterstitialNative item = (FacebookInterstitialNative) o;
        // A null result is dropped entirely: it is not pooled, does not change failed and does not
        // count toward the batch.
        if (item != null) {
            FbInterstitialLoader.getAdPool(holder).add(item);
            holder.failed = false;
            // The lock makes the increment, the comparison and the reset one step against onFail
            // on another thread. Only the result that reaches the pending count exactly ends the
            // batch.
            Lock lock = holder.fillLock;
            try {
                lock.lock();
                int count = FbInterstitialLoader.getInFlightCounter(holder).incrementAndGet();
                if (count == FbInterstitialLoader.getPendingFills(holder)) {
                    holder.loading = false;
                    FbInterstitialLoader.setPendingFills(holder, 0);
                    FbInterstitialLoader.getInFlightCounter(holder).set(0);
                }
            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    public void onFail(int code, String msg) {
        // failed is set before the lock is taken.
        holder.failed = true;
        Lock lock = holder.fillLock;
        try {
            lock.lock();
            int loads = FbInterstitialLoader.getInFlightCounter(holder).incrementAndGet();
            if (loads == FbInterstitialLoader.getPendingFills(holder)) {
                holder.loading = false;
                FbInterstitialLoader.setPendingFills(holder, 0);
                FbInterstitialLoader.getInFlightCounter(holder).set(0);
            }
        } finally {
            lock.unlock();
        }

    }

    /**
     * Start notifications are ignored.
     */
    @Override
    public void onStart() {

    }
}
