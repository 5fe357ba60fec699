package com.galvotor.proguard;

/**
 * One name/value parameter of a request to the SDK's server.
 */
public class AudienceItem {
    public final String name;
    public final String value;

    /**
     * Both fields are set once here, and either may be null.
     */
    public AudienceItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
