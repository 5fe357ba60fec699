// Stand-in for Google Mobile Ads' ad request (API before 20.0): a request carries nothing the
// stand-in's loads use; test devices and content URLs are accepted and ignored.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
