// Stand-in for Google Mobile Ads' native ad base (API before 20.0). An ad is made from the unit id
// it was loaded for: headline "AdMob ad <unit id>", a body naming the unit, and "Open" as call to
// action. Its one image has a Uri naming the unit under the "admob-standin" scheme, which no
// download reaches; destroy releases its texts.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAd {
    private CharSequence headline;
    private CharSequence body;
    private CharSequence callToAction;
    private final Uri imageUri;

    NativeAd(String adUnitId) {
        headline = "AdMob ad " + adUnitId;
        body = "Ad from AdMob unit " + adUnitId;
        callToAction = "Open";
        imageUri = Uri.parse("admob-standin://image/" + Uri.encode(adUnitId));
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
        List<Image> images = new ArrayList<>();
        images.add(new Image() {
            @Override
            public Uri getUri() {
                return imageUri;
            }
        });
        return images;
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
