package com.galvotor.list;

import com.galvotor.CarpError;
import com.galvotor.entity.strategy.Native;

import java.util.List;

/**
 * Told how a PkxNativeManager load ended: the ads of the source that delivered, or the error.
 */
public interface ListArrivalListener {
    /**
     * Carries the ads of the one source that delivered.
     */
    void onLoaded(List<Native> ads);

    /**
     * Called instead of onLoaded when the load ends without ads.
     */
    void onError(CarpError error);
}
