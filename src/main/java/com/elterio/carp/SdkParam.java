/*
 * Name/value string pair parsed from stored JSON by VideoSdkCore's bridge.
 */
package com.elterio.carp;

public final class SdkParam {
    String name;
    String value;

    public SdkParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
