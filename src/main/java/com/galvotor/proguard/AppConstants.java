package com.galvotor.proguard;

/**
 * Common base of the SDK's small id stores (StringSetStore, ExtendedAppConstants).
 */
public class AppConstants {
}
