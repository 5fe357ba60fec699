// Stand-in for Facebook Audience Network's media view (5.x): an empty FrameLayout, since the
// stand-in's native ads carry no media.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
