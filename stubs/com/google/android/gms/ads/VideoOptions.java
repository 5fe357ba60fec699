// Stand-in for Google Mobile Ads' video options (API before 20.0): the stand-in's native ads carry
// no video, so the options are accepted and ignored.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
