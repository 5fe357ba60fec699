// Stand-in for the Facebook mediation adapter of Google Mobile Ads (API before 20.0): the project's
// parts of the adapter read only its log tag, and take it as the owner of the init callback.
package com.google.ads.mediation.facebook;

public class FacebookMediationAdapter {
    public static final String TAG = FacebookMediationAdapter.class.getSimpleName();
}
