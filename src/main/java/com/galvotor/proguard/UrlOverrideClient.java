/*
 * Makes the WebView load every link itself through AppUtils.loadUrlWithHeaders with the host's
 * data, and returns true so the default handling is skipped.
 */
package com.galvotor.proguard;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UrlOverrideClient extends WebViewClient {
    public final TrackingUrlLoader webHost;

    public UrlOverrideClient(TrackingUrlLoader webHost) {
        super();
        this.webHost = webHost;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        AppUtils.loadUrlWithHeaders(view, url, webHost.data);
        return true;
    }
}
