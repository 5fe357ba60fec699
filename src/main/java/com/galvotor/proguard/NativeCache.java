package com.galvotor.proguard;

import android.content.Context;

/**
 * Base for native ad caches; loaded tells whether the source's last load brought ads.
 */
public abstract class NativeCache<T> extends AdCacheLoader<T> {

    public boolean loaded;

    public NativeCache(Context context, int placementId, long timeout) {
        super(context, placementId, timeout);
    }
}
