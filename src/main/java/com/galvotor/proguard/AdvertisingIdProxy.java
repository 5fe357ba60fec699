/*
 * Wraps an IBinder so it can be passed where an IInterface is needed; asBinder returns the stored
 * binder.
 */
package com.galvotor.proguard;

import android.os.IBinder;
import android.os.IInterface;

/**
 * 广告
 */
public final class AdvertisingIdProxy implements IInterface {
    public IBinder binder;

    public AdvertisingIdProxy(IBinder pBinder) {
        this.binder = pBinder;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }
}
