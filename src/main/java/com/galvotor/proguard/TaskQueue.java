/*
 * Holds AdmobNativeAd objects newest first. add inserts at the head and poll takes from the head,
 * so the most recently added ad is served first. Every method locks the list itself, so compound
 * steps stay atomic.
 */
package com.galvotor.proguard;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 插入 admob native 广告的队列. 首部进队列。 任务队列支持多线程访问.
 */
public class TaskQueue {
    public final List<AdmobNativeAd> items = Collections.synchronizedList(new LinkedList<AdmobNativeAd>());

    public void add(final AdmobNativeAd ad) {
        synchronized (items) {
            // A duplicate, as judged by equals, is ignored and keeps its earlier position.
            if (items.contains(ad)) {
                return;
            }
            items.add(0, ad);
        }
    }

    /**
     * Counting also prunes: invalid ads are removed in the same pass.
     */
    public int countValid() {
        synchronized (items) {
            int count = 0;
            final Iterator<AdmobNativeAd> iterator = items.iterator();
            while (iterator.hasNext()) {
                final AdmobNativeAd ad = iterator.next();
                if (ad.isValid()) {
                    count++;
                } else {
                    iterator.remove();
                }
            }
            return count;
        }
    }

    public AdmobNativeAd poll() {
        synchronized (items) {
            // Returns null when the queue is empty instead of throwing.
            return items.isEmpty() ? null : items.remove(0);
        }
    }

    public void clear() {
        synchronized (items) {
            items.clear();
        }
    }
}
