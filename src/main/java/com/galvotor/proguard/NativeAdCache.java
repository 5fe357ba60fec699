/*
 * Holds at most one native ad per placement id in a process-wide cache. put replaces any ad
 * already stored for the id. take hands an ad out once by removing it, and returns null when none
 * is stored. put, take and clear all lock the class object.
 */
package com.galvotor.proguard;

import android.util.SparseArray;

import com.galvotor.entity.strategy.Native;

public class NativeAdCache {
    public static NativeAdCache instance = null;

    public SparseArray<Native> ads = new SparseArray<Native>();

    public static NativeAdCache getInstance() {
        if (instance == null) {
            // Double-checked creation: the second null test inside the lock stops two threads from
            // each building an instance.
            synchronized (NativeAdCache.class) {
                if (instance == null) {
                    instance = new NativeAdCache();
                }
            }
        }

        return instance;
    }

    /**
     * Add native ad to the cache
     */
    public void put(int placementId, Native ad) {
        synchronized (NativeAdCache.class) {
            ads.put(placementId, ad);
        }
    }

    /**
     * Get native ad from the cache and remove it
     */
    public Native take(int placementId) {
        synchronized (NativeAdCache.class) {
            Native ad = ads.get(placementId);
            ads.remove(placementId);

            return ad;
        }
    }

    /**
     * Clear all the ad
     */
    public void clear() {
        synchronized (NativeAdCache.class) {
            ads.clear();
        }
    }

}
