package com.galvotor.proguard;

/**
 * Shared ad type names; the field is not final, so it can be reassigned at runtime.
 */
public class AdConstants {

    /** native-banner ad type*/
    public static String nativeBannerType = "native_banner";

}
