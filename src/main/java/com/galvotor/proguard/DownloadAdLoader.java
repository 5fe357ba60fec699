/*
 * Starts a download-ad request. It calls onStart first, then either fails at once with code 1000
 * when there is no network, or runs a NativeAdRequestTask on the shared thread pool, using the
 * stored license as the app id.
 */
package com.galvotor.proguard;

import android.content.Context;

import com.galvotor.CarpError;
import com.weldedex.promo.sf.stump.Model;

public class DownloadAdLoader {
    private static final String TAG = DownloadAdLoader.class.getSimpleName();

    /**
     * A mutable static that is read on each call, so changing it affects later requests.
     */
    public static String baseUrl = "https://ads.example/nova/slot/getDlAd?";

    /**
     * Async
     * Used to load download ad
     *
     * @param context    context
     * @param adCount    number of ads to request
     * @param callback   callback
     */
    public static void loadDownloadAd(Context context,
                                      int adCount, ResultCallback<Model> callback) {
        String nUrl = baseUrl;
        callback.onStart();
        String appId = SettingsStore.getInstance(context).getLicense();

        if (!AppUtils.isNetworkAvailable(context)) {
            callback.onFail(1000,
                    CarpError.NETWORK_ZC_ERROR.getErrorMessage());
        } else {
            // to request ad
            ThreadPoolManager.getInstance().executor.execute(
                    new NativeAdRequestTask(context, appId, 1,
                            adCount,
                            "native", "normal", nUrl,
                            callback));
        }
    }
}
