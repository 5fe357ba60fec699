package com.elterio.carp;

import com.galvotor.proguard.AppUtils;

/**
 * The network check of AppUtils, plus the process-wide consent flag.
 */
public class NetworkChecker extends AppUtils {
    public static boolean consentGranted;
}
