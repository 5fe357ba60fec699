// Stand-in for Google Mobile Ads' native ad base (API before 20.0). An ad is made from the unit id
// it was loaded for: headline "AdMob ad <unit id>", a body naming the unit, and "Open" as call to
// action. It carries no images; destroy releases its texts.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAd {
    private CharSequence headline;
    private CharSequence body;
    private CharSequence callToAction;

    NativeAd(String adUnitId) {
        headline = "AdMob ad " + adUnitId;
        body = "Ad from AdMob unit " + adUnitId;
        callToAction = "Open";
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return new ArrayList<>();
    }

    public void destroy() {
        headline = null;
        body = null;
        callToAction = null;
    }

    public abstract static class Image {
        public abstract Uri getUri();
    }
}
