package com.galvotor.proguard;

/**
 * Declares no methods, so implementing it adds only the type.
 */
public interface AdEventListener2 {
}
