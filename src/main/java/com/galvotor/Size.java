/*
 * Wraps a banner size that may be a Google AdSize, an IronSource ISBannerSize or any other object.
 * An AdSize is always delegated to; otherwise getWidth and getHeight return the plain fields, and
 * the pixel methods fall back to a 320 by 50 dp banner.
 */
package com.galvotor;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.ironsource.mediationsdk.ISBannerSize;
import com.galvotor.proguard.AppUtils;

public class Size {

    public Object size;

    public Size(Object size) {
        this.size = size;
    }

    /**
     * Used only when size is not an AdSize, and starts at 0.
     */
    public int width;

    public int getHeight() {
        if (size instanceof AdSize) {
            return ((AdSize) size).getHeight();
        }
        return height;
    }

    public int getHeightInPixels(Context context) {
        if (size instanceof AdSize) {
            return ((AdSize) size).getHeightInPixels(context);
        }

        // An ISBannerSize ignores its own dimensions here; a 320 by 50 dp size is built and its
        // height returned.
        if (size instanceof ISBannerSize) {
            int width = AppUtils.dpToPx(context, 320.0F);
            int height = AppUtils.dpToPx(context, 50.0F);
            return new ISBannerSize(width, height).getHeight();
        }

        return AppUtils.dpToPx(context, 50.0F);
    }

    public int height;

    public int getWidth() {
        if (size instanceof AdSize) {
            return ((AdSize) size).getWidth();
        }
        return width;
    }

    public int getWidthInPixels(Context context) {
        if (size instanceof AdSize) {
            return ((AdSize) size).getWidthInPixels(context);
        }

        if (size instanceof ISBannerSize) {
            int width = AppUtils.dpToPx(context, 320.0F);
            int height = AppUtils.dpToPx(context, 50.0F);
            return new ISBannerSize(width, height).getWidth();
        }

        return AppUtils.dpToPx(context, 320.0F);
    }
}
