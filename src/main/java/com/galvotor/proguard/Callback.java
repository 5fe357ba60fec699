/*
 * Declares no members, so implementing it adds no methods or behavior.
 */
package com.galvotor.proguard;

public interface Callback {
}
