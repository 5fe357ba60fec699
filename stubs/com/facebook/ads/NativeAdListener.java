// Stand-in for Facebook Audience Network's native ad listener (5.x).
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
