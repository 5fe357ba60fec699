package com.galvotor.proguard;

/**
 * Marker interface with no methods, so implementers need no particular behavior.
 */
public interface LoadListener {
}
