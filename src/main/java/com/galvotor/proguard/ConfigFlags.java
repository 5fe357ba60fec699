/*
 * Holds one global on/off switch, which is false until some code sets it.
 */
package com.galvotor.proguard;

public class ConfigFlags {
    public static boolean enabled;
}
