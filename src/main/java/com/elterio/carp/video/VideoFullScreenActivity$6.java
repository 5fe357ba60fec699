package com.elterio.carp.video;

final class VideoFullScreenActivity$6 implements VideoFullScreenActivity.PendingAction {
	VideoFullScreenActivity$6(final VideoFullScreenActivity parentInstance) {
		thiz = parentInstance;
	}

	@Override
	public boolean execute() {
		thiz.videoView.pause();
		VideoFullScreenActivity.updateControls(thiz);
		return true;
	}

	private final VideoFullScreenActivity thiz;
}
