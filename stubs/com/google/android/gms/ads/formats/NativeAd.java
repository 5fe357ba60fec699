// Stand-in for Google Mobile Ads' native ad base (API before 20.0). An ad is made from the unit id
// it was loaded for: headline "AdMob ad <unit id>", a body naming the unit, and "Open" as call to
// action. Its one image is a small solid PNG written into the given folder, named after the unit,
// with a file Uri; destroy releases its texts. It keeps its loader's ad listener for its clicks.
package com.google.android.gms.ads.formats;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAd {
    private CharSequence headline;
    private CharSequence body;
    private CharSequence callToAction;
    private final Uri imageUri;
    final AdListener adListener;

    NativeAd(String adUnitId, File imageDir, AdListener adListener) {
        this.adListener = adListener;
        headline = "AdMob ad " + adUnitId;
        body = "Ad from AdMob unit " + adUnitId;
        callToAction = "Open";
        File image = new File(imageDir, "admob-" + Integer.toHexString(adUnitId.hashCode()) + ".png");
        if (!image.isFile()) {
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.rgb(0x3F, 0x51, 0xB5));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                image.delete();
            }
        }
        imageUri = Uri.fromFile(image);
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

    /**
     * The library's Image also has getDrawable and getScale; this stub offers only getUri.
     */
    public abstract static class Image {
        public abstract Uri getUri();
    }
}
