package com.galvotor.proguard;

/**
 * Marker type with no methods. AdmobNative casts its listener to AdmobEventHandler.
 */
public interface AdEventListener {
}
