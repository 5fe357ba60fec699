package com.galvotor.proguard;

import android.content.Context;
import android.webkit.WebView;

import com.galvotor.entity.Data;

/**
 * Loads every click tracking url of a {@link com.galvotor.entity.Data} instance in its own WebView;
 * WebViewPreloader does the same for the impression urls.
 */
public final class TrackingUrlLoader implements Runnable {
    public final Context context;
    public final Data data;

    public TrackingUrlLoader(Data data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public void run() {
        for (String url : data.clickUrls) {
            // One WebView per url, so no load cancels another. WebViews need the UI thread, so
            // this task must be posted there.
            WebView webView = new WebView(context);
            webView.setWebViewClient(new UrlOverrideClient(this));
            AppUtils.loadUrlWithHeaders(webView, url, data);
        }
    }
}
