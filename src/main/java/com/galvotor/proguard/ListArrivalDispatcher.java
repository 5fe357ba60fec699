/*
 * Relays list load results and errors to the manager's current listener on the main thread. It
 * calls the listener directly when already on the main thread and otherwise posts a task to the
 * manager's main handler.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;
import com.galvotor.entity.strategy.Native;
import com.galvotor.list.ListArrivalListener;
import com.galvotor.list.PkxNativeManager;

import java.util.List;

public class ListArrivalDispatcher implements ListArrivalListener {
    public final PkxNativeManager nativeManager;

    public ListArrivalDispatcher(PkxNativeManager nativeManager) {
        this.nativeManager = nativeManager;
    }

    @Override
    public void onError(CarpError adError) {
        // The listener is read at call time, and a posted task is handed that value even if the
        // manager's listener changes before the task runs.
        ListArrivalListener tmpListener = PkxNativeManager.getListener(this.nativeManager);
        // The main thread is recognised by its name only, not by comparing loopers.
        if ("main".equals(Thread.currentThread().getName())) {
            if (tmpListener != null) {
                tmpListener.onError(adError);
            }
        } else {
            PkxNativeManager.getMainHandler(this.nativeManager).post(new ListErrorNotifier(this, tmpListener, adError));
        }

    }

    @Override
    public void onLoaded(List<Native> ads) {
        ListArrivalListener tmpListener = PkxNativeManager.getListener(this.nativeManager);
        if ("main".equals(Thread.currentThread().getName())) {
            if (tmpListener != null) {
                tmpListener.onLoaded(ads);
            }
        } else {
            PkxNativeManager.getMainHandler(this.nativeManager).post(new ListDeliveryTask(this, tmpListener, ads));
        }

    }
}
