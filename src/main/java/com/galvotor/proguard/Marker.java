package com.galvotor.proguard;

/**
 * Empty interface: it declares no methods, so implementers gain only the type.
 */
public interface Marker {
}
