// Stand-in for Pangle's (ByteDance) SDK config: it keeps what the builder is given.
package com.bytedance.sdk.openadsdk;

/**
 * Keeps builder values; needClearTaskReset ignores its activity names, recording only a flag.
 */
public class TTAdConfig {
    public String appId;
    public String appName;
    public boolean useTextureView;
    public boolean clearTaskReset;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            config.useTextureView = useTextureView;
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            config.clearTaskReset = true;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
