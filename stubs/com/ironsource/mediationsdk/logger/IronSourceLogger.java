// Stand-in for IronSource's logger: only its tag type is used.
package com.ironsource.mediationsdk.logger;

public class IronSourceLogger {
    /**
     * Declares no tags in this stub, unlike IronSource's enum, which has constants.
     */
    public enum IronSourceTag {
    }
}
