/*
 * Keeps FacebookInterstitialNative items in a synchronized linked list with the newest at the
 * front, so poll hands out the most recently added item first. countValid both counts and prunes:
 * any item that is no longer fresh is removed as it walks.
 */
package com.galvotor.proguard;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AdPool {

    final List<FacebookInterstitialNative> items=Collections.synchronizedList(new LinkedList<FacebookInterstitialNative>());

    public void add(FacebookInterstitialNative pair) {
        // An item equal to one already held is ignored, so the same ad is not pooled twice.
        if (items.contains(pair)) {
            return;
        }
        synchronized (items) {
            items.add(0,pair);
        }
    }

    public int countValid() {

        synchronized (items) {

            int count=0;
            Iterator<FacebookInterstitialNative> itor=items.iterator();
            while(itor.hasNext()) {
                FacebookInterstitialNative item=itor.next();
                if(item.isFresh()) {
                    ++count;
                }
                else {
                    itor.remove();
                }
            }
            return count;
        }

    }

    public FacebookInterstitialNative poll() {

        synchronized (items) {
            FacebookInterstitialNative item=null;
            if(items.isEmpty()==false) {
                // Takes from the front, the same end add inserts at.
                item=items.remove(0);
                return item;
            }
            return null;
        }
    }

    public void clear() {
        synchronized (items) {
            items.clear();
        }
    }

}
