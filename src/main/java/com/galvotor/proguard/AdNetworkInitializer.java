/*
 * Lets many callers request Audience Network SDK initialization while only one attempt runs at a
 * time. The first init call sets initializing, queues its callback and starts the SDK with this
 * object as the init listener, and calls made meanwhile only queue theirs. onInitialized answers
 * every queued callback with the same outcome and then empties the queue. After a success, later
 * calls succeed at once. After a failure, initialized stays false, so the next call starts a new
 * attempt.
 */
package com.galvotor.proguard;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;

/**
 * Class that handles synchronizing calls to initialize Audience Network SDK.
 */
public class AdNetworkInitializer implements AudienceNetworkAds.InitListener {

    public boolean initializing = false;
    public boolean initialized = false;
    public ArrayList<AdInitCallback> pending = new ArrayList<>();

    public interface AdInitCallback {
        void onSuccess();

        void onFailure(String error);
    }

    public static AdNetworkInitializer instance = null;

    public static AdNetworkInitializer getInstance() {
        if (instance == null) {
            instance = new AdNetworkInitializer();
        }
        return instance;
    }

    public AdNetworkInitializer() {
    }

    /**
     * Wraps the single placement in a one-element list and goes through the shared instance,
     * whatever object this is called on.
     */
    public void initWithPlacement(Context context, String placementId, AdInitCallback callback) {
        ArrayList<String> placementIds = new ArrayList<>();
        placementIds.add(placementId);
        getInstance().init(context, placementIds, callback);
    }

    public void init(Context context, ArrayList<String> placementIds, AdInitCallback callback) {
        if (initializing) {
            pending.add(callback);
            return;
        }
        if (initialized) {
            callback.onSuccess();
            return;
        }
        initializing = true;
        AdNetworkInitializer.getInstance().pending.add(callback);
        AudienceNetworkAds.buildInitSettings(context)
                .withMediationService("GOOGLE:PKX-1.3.0")
                .withPlacementIds(placementIds)
                .withInitListener(this)
                .initialize();
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        initializing = false;
        // A failed result leaves this false, so the next init call starts a new attempt instead of
        // reporting success.
        initialized = result.isSuccess();
        for (AdInitCallback callback : pending) {
            if (result.isSuccess()) {
                callback.onSuccess();
            } else {
                callback.onFailure(result.getMessage());
            }
        }
        pending.clear();
    }

}
