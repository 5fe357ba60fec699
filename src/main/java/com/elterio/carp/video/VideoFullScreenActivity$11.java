package com.elterio.carp.video;

import com.elterio.carp.ProgressBarView;
import com.elterio.carp.ProgressListener2;

final class VideoFullScreenActivity$11 implements ProgressListener2 {
	VideoFullScreenActivity$11(VideoFullScreenActivity activity, ProgressBarView progressBar) {
		this.activity = activity;
		this.progressBar = progressBar;
	}

	/**
	 * The runnable's constructor takes duration before position.
	 */
	@Override
	public void onProgress(int position, int duration) {
		// Update the UI
		activity.runOnUiThread(new VideoFullScreenActivity$11$1(this,
		duration, position));

		// Runs on the calling thread, not the UI thread, and without waiting for the posted
		// runnable.
		VideoFullScreenActivity.updateProgress(activity, position, duration);
	}

	final ProgressBarView progressBar;
	final VideoFullScreenActivity activity;
}
