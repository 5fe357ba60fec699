/*
 * Queue of AppLovinInterstitialNative ads in a synchronized list. New items go to the front and
 * poll takes from the front, so the newest ad is used first. An item already present by equals is
 * not added again. removeExpired prunes items whose isValid is false and returns the count that
 * remain.
 */
package com.galvotor.proguard;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NativeAdQueue {

    public final List<AppLovinInterstitialNative> items = Collections.synchronizedList(new LinkedList<AppLovinInterstitialNative>());

    public void addItem(AppLovinInterstitialNative item) {
        if (items.contains(item)) {
            return;
        }
        // Compound operations hold the list's own lock, the lock that Collections.synchronizedList
        // uses internally.
        synchronized (items) {
            items.add(0, item);
        }
    }

    // Drops invalid items and returns how many valid ones remain.
    public int removeExpired() {
        int valid = 0;
        synchronized (items) {
            // Iterating a synchronizedList needs the lock held manually, as done here.
            for (Iterator<AppLovinInterstitialNative> iterator = items.iterator(); iterator.hasNext(); ) {
                AppLovinInterstitialNative item = iterator.next();
                if (item.isValid()) {
                    valid++;
                } else {
                    iterator.remove();
                }
            }
        }
        return valid;
    }

    public AppLovinInterstitialNative poll() {
        synchronized (items) {
            if (items.isEmpty()) {
                return null;
            } else {
                return items.remove(0);
            }
        }
    }

    public void clear() {
        synchronized (items) {
            items.clear();
        }
    }
}
