package com.elterio.carp.video;

final class VideoFullScreenActivity$12$1 implements Runnable {
	VideoFullScreenActivity$12$1(VideoFullScreenActivity$12 owner, int i, int i1) {
		this.owner = owner;
		duration = i;
		pos_ = i1;
	}

	@Override
	public final void run() {
		// Whole seconds left, truncated: duration 10000 and pos_ 2500 give 7.
		final int remaining = (duration - pos_) / 1000;
		// Zero or negative duration skips the update, which avoids dividing by zero.
		if (duration <= 0) {
			return;
		}

		final int progress = (int) (pos_ * 100.0f / duration);
		owner.activity.skipButton.setCountdown(progress, remaining);
	}

	private final int duration;
	private final int pos_;
	private final VideoFullScreenActivity$12 owner;
}
