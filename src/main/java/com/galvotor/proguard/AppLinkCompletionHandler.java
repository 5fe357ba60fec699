/*
 * Implements the deferred app link callback with an empty body; the task passed to the constructor
 * is not stored.
 */
package com.galvotor.proguard;

import com.facebook.applinks.AppLinkData;

public class AppLinkCompletionHandler implements AppLinkData.CompletionHandler {

    public AppLinkCompletionHandler(DeeplinkRequestTask task) {
    }

    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
    }
}
