/*
 * Parcelable creator for Model. It rebuilds instances through Model's Parcel constructor and
 * allocates arrays of the requested size.
 */
package com.galvotor.proguard;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldedex.promo.sf.stump.Model;

public final class ModelParcelCreator implements Parcelable.Creator<Model> {
    @Override
    public Model createFromParcel(Parcel parcel) {
        return new Model(parcel);
    }

    @Override
    public Model[] newArray(int size) {
        return new Model[size];
    }
}
