package com.galvotor.proguard;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * UrlOverrideClient's twin for WebViewPreloader: every redirect is loaded again with the ad's data.
 */
public class TrackingWebViewClient extends WebViewClient {
    public final WebViewPreloader webHost;

    public TrackingWebViewClient(WebViewPreloader webHost) {
        this.webHost = webHost;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppUtils.loadUrlWithHeaders(view, url, webHost.data);
        // Returning true cancels the WebView's own navigation; the reload above carries the ad's
        // headers to each redirect instead.
        return true;
    }
}
