package com.elterio.carp.video;

import android.view.View;

final class VideoFullScreenActivity$13 implements View.OnClickListener {
	VideoFullScreenActivity$13(final VideoFullScreenActivity parentInstance) {
		thiz = parentInstance;
	}

	@Override
	public void onClick(View v) {
		// Pause first so that updateControls reads the paused state.
		thiz.videoView.pause();
		VideoFullScreenActivity.updateControls(thiz);
	}

	private final VideoFullScreenActivity thiz;
}
