/*
 * Reports an empty "dp_request_" event, suffixed from stored preferences, through the shared
 * IPLLib sender. It then passes the context and Facebook application id to the library's deeplink
 * source, along with a completion handler that wraps this task.
 */
package com.galvotor.proguard;

import com.ipl.iplclient.basic.IPLLib;

public class DeeplinkRequestTask implements Runnable {

    public final IPLLib lib;

    public DeeplinkRequestTask(IPLLib lib) {
        this.lib = lib;
    }

    @Override
    public void run() {
        ((IplDefaultSender) IPLLib.sInstance.sender).reportEmpty("dp_request_" + lib.iplPrefStorage.getRequestKeySuffix());
        lib.deeplinkDataSource.a(lib.context, IPLLib.getFacebookApplicationId(), new AppLinkCompletionHandler(this));
    }
}
