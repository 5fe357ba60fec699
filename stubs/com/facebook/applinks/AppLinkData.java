// Stand-in for the Facebook SDK's app link data, which can't be had here: with no server to ask,
// a deferred app link fetch answers on the main looper that there is none (null).
package com.facebook.applinks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {
    public static void fetchDeferredAppLinkData(Context context, String applicationId, CompletionHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> handler.onDeferredAppLinkDataFetched(null));
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
