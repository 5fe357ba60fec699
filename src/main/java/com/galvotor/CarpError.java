/*
 * Describes an SDK error as an immutable pair of a numeric code and a message, with predefined
 * instances for the network, fill, frequency, properties, server, internal, timeout, image,
 * activity and download cases.
 */
package com.galvotor;

import android.text.TextUtils;

/**
 * An error handed to the SDK's listeners. The constants are shared instances, so callers may
 * compare them with ==.
 */
public class CarpError {
    /**
     * The codes are grouped by thousands: 1000 to 1003, 2000 and 2001, 3000 to 3003, and 4000 and
     * 4001.
     */
    public static final CarpError NETWORK_ZC_ERROR = new CarpError(1000, "Network Error");
    public static final CarpError NO_FILL = new CarpError(1001, "No Fill");
    public static final CarpError LOAD_TOO_FREQUENTLY = new CarpError(1002, "Load Too Frequently");
    public static final CarpError MISSING_PROPERTIES = new CarpError(1003, "Missing Properties");
    public static final CarpError SERVER_ZC_ERROR = new CarpError(2000, "Server Error");
    public static final CarpError INTERNAL_ZC_ERROR = new CarpError(2001, "Internal Error");
    public static final CarpError TIME_OUT_ZC_ERROR = new CarpError(3000, "Time Out");
    public static final CarpError UNKNOW_ZC_ERROR = new CarpError(3001, "Unknown Error");
    public static final CarpError IMAGE_DOWNLOAD_FAIL_ZC_ERROR = new CarpError(3002, "Image Download Fail");
    public static final CarpError IS_ACTIVITY_ZC_ERROR = new CarpError(3003, "An Activity Is Required");
    public static final CarpError DL_SID_ZC_ERROR = new CarpError(4000, "No Download Sid");
    public static final CarpError DL_STRATEGY_ZC_ERROR = new CarpError(4001, "Download Strategy Off");

    /**
     * Both fields are final and set only in the constructor, so an instance never changes after it
     * is built.
     */
    private final int errorCode;
    private final String errorMessage;

    /**
     * An empty message becomes "unknown error".
     */
    public CarpError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        // TextUtils.isEmpty is true for null and for a zero-length string, so getErrorMessage
        // never returns either; new CarpError(5, null) reports "unknown error".
        this.errorMessage = TextUtils.isEmpty(errorMessage) ? "unknown error" : errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
