/*
 * Abstract base that gives subclasses a shared context, a placement id string and a Native ad; the
 * fields are public and set only by this constructor here.
 */
package com.galvotor.proguard;

import android.content.Context;

import com.galvotor.entity.strategy.Native;

public abstract class BaseAdHolder {
    public String posId;
    public Context context;
    public Native nativeAd;

    public BaseAdHolder(Context context, String posId, Native nativeAd) {
        this.posId = posId;
        this.context = context;
        this.nativeAd = nativeAd;
    }

}
