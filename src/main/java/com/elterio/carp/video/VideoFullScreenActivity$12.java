package com.elterio.carp.video;

import com.elterio.carp.ProgressListener2;

final class VideoFullScreenActivity$12 implements ProgressListener2 {
	VideoFullScreenActivity$12(VideoFullScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(int pos_, int duration) {
		// The runnable takes duration first and position second; swapping them inverts the
		// countdown.
		activity.runOnUiThread(new VideoFullScreenActivity$12$1(this,
		duration, pos_));

		VideoFullScreenActivity.updateProgress(activity, pos_, duration);
	}

	final VideoFullScreenActivity activity;
}
