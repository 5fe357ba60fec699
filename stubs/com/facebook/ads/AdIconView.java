// Stand-in for Facebook Audience Network's ad icon view (5.x): an empty ImageView, since the
// stand-in's native ads carry no icon.
package com.facebook.ads;

import android.content.Context;
import android.widget.ImageView;

public class AdIconView extends ImageView {
    public AdIconView(Context context) {
        super(context);
    }
}
