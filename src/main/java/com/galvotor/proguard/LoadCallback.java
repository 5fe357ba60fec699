package com.galvotor.proguard;

import java.util.concurrent.locks.Lock;

/**
 * Counts finished loads for InterstitialLoader3. When successes plus failures reach the pending
 * fill count, loading is cleared and both counts reset to 0. With 3 pending fills, two successes
 * and one failure end the batch.
 */
public class LoadCallback implements ResultCallback {

    public final InterstitialLoader3 holder;

    public LoadCallback(InterstitialLoader3 holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(int code, Object o) {
        AdItem2 item = (AdItem2) o;
        // A null result is ignored and does not advance the count.
        if (item != null) {
            InterstitialLoader3.getAdPool(holder).add(item);
            // failed reflects only the latest result.
            holder.failed = false;
            Lock lock = holder.fillLock;
            try {
                lock.lock();
                int count = InterstitialLoader3.getInFlightCounter(holder).incrementAndGet();
                if (count == InterstitialLoader3.getPendingFills(holder)) {
                    holder.loading = false;
                    InterstitialLoader3.setPendingFills(holder, 0);
                    InterstitialLoader3.getInFlightCounter(holder).set(0);
                }
            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    public void onFail(int code, String msg) {
        holder.failed = true;
        Lock lock = holder.fillLock;
        try {
            lock.lock();
            int loads = InterstitialLoader3.getInFlightCounter(holder).incrementAndGet();
            if (loads == InterstitialLoader3.getPendingFills(holder)) {
                holder.loading = false;
                InterstitialLoader3.setPendingFills(holder, 0);
                InterstitialLoader3.getInFlightCounter(holder).set(0);
            }
        } finally {
            lock.unlock();
        }

    }

    @Override
    public void onStart() {

    }
}
