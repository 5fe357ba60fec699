/*
 * ListArrivalListener that ignores both errors and loaded lists; calling either method has no
 * effect.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;
import com.galvotor.entity.strategy.Native;
import com.galvotor.list.ListArrivalListener;

import java.util.List;

/**
 * 默认的无操作列表监听器。
 */
public final class NoOpArrivalListener implements ListArrivalListener{
    @Override public void onError(CarpError error) {

    }

    @Override public void onLoaded(List<Native> shipment) {

    }
}
