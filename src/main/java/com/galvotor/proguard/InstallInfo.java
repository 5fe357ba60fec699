package com.galvotor.proguard;

/**
 * What the install-attribution client knows of this install, reported once as "ipl_install_info".
 */
public class InstallInfo {
    /**
     * Plain holder with no logic; unset fields keep Java defaults, 0 or null.
     */
    public long installTime;
    public String sign;
    public String lc;
    public String referrer;
    public String deepLink;
    public long deepLinkTime;
    public int deepLinkRetry;
    public String aid;
    public String gaid;
}
