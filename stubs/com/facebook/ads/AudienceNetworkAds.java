// Stand-in for Facebook Audience Network's entry class (5.x), which can't be had here. Its
// initialization succeeds on the main looper. It holds the switch that makes this stand-in's
// loads fail; only a test sets it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AudienceNetworkAds {
    /** When true, every load answers with AdError.NO_FILL. */
    public static boolean failLoads;

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        public boolean isSuccess() {
            return true;
        }

        public String getMessage() {
            return "Initialized";
        }
    }

    public static class InitSettingsBuilder {
        private InitListener initListener;

        public InitSettingsBuilder withMediationService(String mediationService) {
            return this;
        }

        public InitSettingsBuilder withPlacementIds(List<String> placementIds) {
            return this;
        }

        public InitSettingsBuilder withInitListener(InitListener initListener) {
            this.initListener = initListener;
            return this;
        }

        /**
         * Initialization always reports success here; the real Audience Network result can report
         * a failed initialization.
         */
        public void initialize() {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (initListener != null) {
                    initListener.onInitialized(new InitResult());
                }
            });
        }
    }
}
