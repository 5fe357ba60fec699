/*
 * Parcelable creator for the stump Data type. It rebuilds instances through Data's Parcel
 * constructor and allocates arrays of the requested size.
 */
package com.galvotor.proguard;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldedex.promo.sf.stump.Data;

public final class DataParcelCreator implements Parcelable.Creator<Data> {
    @Override
    public Data createFromParcel(Parcel parcel) {
        return new Data(parcel);
    }

    @Override
    public Data[] newArray(int size) {
        return new Data[size];
    }
}
