/*
 * Wraps one native ad of either kind: each constructor sets one field and leaves the other null,
 * which the two has methods report.
 */
package com.galvotor.proguard;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class NativeAdHolder {

    public NativeContentAd contentAd;
    public NativeAppInstallAd installAd;

    public NativeAdHolder(NativeContentAd contentAd) {
        this.contentAd = contentAd;
    }

    public NativeAdHolder(NativeAppInstallAd installAd) {
        this.installAd = installAd;
    }

    public boolean hasContentAd() {
        return contentAd != null;
    }

    public boolean hasInstallAd() {
        return installAd != null;
    }
}
