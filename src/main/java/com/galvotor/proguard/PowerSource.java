package com.galvotor.proguard;

/**
 * Enum class that defines the different possible power sources.
 */
public enum PowerSource {
    UNKNOWN("UNKNOWN"),

    AC("AC"),
    USB("USB"),
    WIRELESS("WIRELESS"),

    ON_BATTERY("ON_BATTERY");

    /**
     * Holds the same text as the constant's own name.
     */
    public final String label;

    private PowerSource(final String name) {
        label = name;
    }
}
