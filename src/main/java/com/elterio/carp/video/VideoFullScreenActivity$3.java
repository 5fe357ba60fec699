package com.elterio.carp.video;

import android.view.View;

final class VideoFullScreenActivity$3 implements View.OnClickListener {
	VideoFullScreenActivity$3(final VideoFullScreenActivity parentInstance) {
		thiz = parentInstance;
	}

	@Override
	public void onClick(View v) {
		// Each tap goes to togglePlayback; the listener keeps no state of its own.
		VideoFullScreenActivity.togglePlayback(thiz);
	}

	private final VideoFullScreenActivity thiz;
}
