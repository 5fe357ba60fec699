package com.elterio.carp.video;

import android.widget.TextView;

import com.elterio.carp.Palette2;

final class VideoFullScreenActivity$15 implements Palette2.Callback {
	VideoFullScreenActivity$15(VideoFullScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPalette(Palette2.Swatch vibrant, Palette2.Swatch vibrant2, Palette2.Swatch muted, Palette2.Swatch muted2) {
		// Vibrant swatches take priority, and muted ones are used only when vibrant is null. If
		// both are null, the previous colors remain.
		if (vibrant != null) {
			activity.normalColor = vibrant.rgb;
			activity.buttonTextColor = vibrant.titleTextColor;
			// pressedColor changes only when the matching second swatch exists.
			if (vibrant2 != null) {
				activity.pressedColor = vibrant2.rgb;
			}
		} else if (muted != null) {
			activity.normalColor = muted.rgb;
			activity.buttonTextColor = muted.titleTextColor;
			if (muted2 != null) {
				activity.pressedColor = muted2.rgb;
			}
		}

		// The button may be absent. When present, its background is rebuilt from the colors now
		// set.
		final TextView btnSubscribe = (TextView) activity.findViewById(R.id.button);
		if (btnSubscribe != null) {
			btnSubscribe.setBackgroundDrawable(activity.createButtonBackground());
			btnSubscribe.setTextColor(activity.buttonTextColor);
		}
	}

	final private VideoFullScreenActivity activity;
}
