package com.elterio.carp.video;

import android.view.View;

import com.elterio.carp.PrefStore;

final class VideoFullScreenActivity$9 implements View.OnClickListener {
	VideoFullScreenActivity$9(VideoFullScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Flips the mute state, updates the icon, and stores the new value under MUTE_DEFAULT.
		activity.muted = !activity.muted;
		activity.updateVolumeIcon();
		PrefStore.putBoolean("MUTE_DEFAULT", activity.muted);
	}

	final private VideoFullScreenActivity activity;
}
