/*
 * Parcelable creator that rebuilds each Model from a parcel with a null second argument and
 * allocates Model arrays of the requested size.
 */
package com.galvotor.proguard;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvotor.entity.Model;

public final class ModelCreator implements Parcelable.Creator {
    @Override public Object createFromParcel(Parcel in) {return new Model(in, null);}


    @Override public Object[] newArray(int size) {return new Model[size];}
}
