/*
 * For each show url of a Data, creates a WebView with a TrackingWebViewClient and loads the url
 * through AppUtils together with the Data.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.webkit.WebView;

import com.galvotor.entity.Data;

/**
 * Loads every tracking url of a {@link com.galvotor.entity.Data} instance in its own WebView.
 */
public final class WebViewPreloader implements Runnable {
    public final Context context;
    public final Data data;

    public WebViewPreloader(final Data data, final Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public void run() {
        // showUrls must be non-null; an empty array creates no WebView.
        final String[] trackingUrls = data.showUrls;
        for (String url : trackingUrls) {
            // A new WebView is created for each url, so run must be called on the main thread, as
            // Android requires for WebView.
            WebView webView = new WebView(context);
            webView.setWebViewClient(new TrackingWebViewClient(this));
            AppUtils.loadUrlWithHeaders(webView, url, data);
        }
    }
}
