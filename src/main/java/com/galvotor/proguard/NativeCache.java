package com.galvotor.proguard;

import android.content.Context;

/**
 * Base for native ad caches; the loaded flag is left for subclasses to set.
 */
public abstract class NativeCache<T> extends AdCacheLoader<T> {

    protected boolean loaded;

    public NativeCache(Context context, int placementId, long timeout) {
        super(context, placementId, timeout);
    }
}
