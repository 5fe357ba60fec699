/*
 * Runnable that hands a fixed list to a listener when run, and does nothing if the listener is
 * null.
 */
package com.galvotor.proguard;

import com.galvotor.list.ListArrivalListener;

import java.util.List;

/**
 * 列表递送任务
 *
 *
 */
public class ListDeliveryTask implements Runnable {
    public final ListArrivalListener listener;
    public final List items;

    /**
     * The dispatcher argument is not stored; only the listener and items are kept.
     */
    public ListDeliveryTask(ListArrivalDispatcher client, ListArrivalListener listener, List items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onLoaded(items);
        }
    }
}
