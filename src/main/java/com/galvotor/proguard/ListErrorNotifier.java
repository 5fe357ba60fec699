package com.galvotor.proguard;

import com.galvotor.CarpError;
import com.galvotor.list.ListArrivalListener;

/**
 * Delivers a list error on the main thread; like ListDeliveryTask, it does nothing without a
 * listener.
 */
public class ListErrorNotifier implements Runnable {
    public final ListArrivalListener listener;
    public final CarpError error;

    /**
     * client is accepted but not kept; only the listener and the error are stored for the later
     * run.
     */
    public ListErrorNotifier(ListArrivalDispatcher client, ListArrivalListener listener, CarpError error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
