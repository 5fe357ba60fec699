/*
 * Holds loaded interstitial wrappers newest first in a synchronized linked list. push adds at the
 * head and pop takes from the head, so the most recently pushed ad is served first. removeExpired
 * drops wrappers whose isValid is false and returns how many remain.
 */
package com.galvotor.proguard;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AdMobInterstitialQueue {

    public final List<AdMobInterstitialNative> adList = Collections.synchronizedList(new LinkedList<AdMobInterstitialNative>());

    public void push(AdMobInterstitialNative ad) {
        // A wrapper that is already in the list, by equals, is not added again.
        if (adList.contains(ad)) {
            return;
        }
        synchronized (adList) {
            adList.add(0, ad);
        }
    }

    public int removeExpired() {
        int count = 0;
        // Iterating a synchronizedList needs an explicit lock on the list itself. The iterator's
        // remove drops expired wrappers in place.
        synchronized (adList) {
            Iterator<AdMobInterstitialNative> itr = adList.iterator();
            while (itr.hasNext()) {
                AdMobInterstitialNative ad = itr.next();
                if (ad.isValid()) {
                    count++;
                } else {
                    itr.remove();
                }
            }
        }
        return count;
    }

    public AdMobInterstitialNative pop() {
        synchronized (adList) {
            // An empty queue yields null rather than an exception.
            if (adList.isEmpty()) {
                return null;
            }
            return adList.remove(0);
        }
    }

    public void clear() {
        synchronized (adList) {
            adList.clear();
        }
    }

}
