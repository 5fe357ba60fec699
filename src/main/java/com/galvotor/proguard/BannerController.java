package com.galvotor.proguard;

import android.content.Context;

import com.galvotor.entity.strategy.Native;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The "isb" source: IronSource banners (BannerAd), which NativeLoadCallback adds as loads report.
 * This build has no IronSource banner request, so nothing fills it: a load ends as failed at once.
 */
public class BannerController extends AdCacheLoader<Native> {
    public final List<BannerAd> cache = Collections.synchronizedList(new LinkedList<BannerAd>());
    public AtomicInteger completed = new AtomicInteger(0);
    public int count;
    public int amount;

    public BannerController(Context context, int sid, long waitTime, int amount) {
        super(context, sid, waitTime);
        this.amount = amount;
    }

    public static AtomicInteger getCompleted(BannerController controller) {
        return controller.completed;
    }

    public static int getTotal(BannerController controller) {
        return controller.count;
    }

    public static int setCount(BannerController controller, int count) {
        return controller.count = count;
    }

    public static List<BannerAd> getCache(BannerController controller) {
        return controller.cache;
    }

    @Override
    public int isAdReady() {
        synchronized (cache) {
            for (Iterator<BannerAd> iterator = cache.iterator(); iterator.hasNext(); ) {
                if (!iterator.next().isValid()) {
                    iterator.remove();
                }
            }
            return cache.size();
        }
    }

    @Override
    public Native createInterstitial() {
        return isAdReady() > 0 ? cache.remove(0) : null;
    }

    @Override
    public void clearAd() {
        cache.clear();
    }

    @Override
    public void reloadIfNeeded() {
        failed = true;
        if (listener != null) {
            listener.onLoadAccepted("isb", loadPending);
        }
    }

    @Override
    public void setEnabled(int amount) {
        this.amount = amount;
    }
}
