package com.elterio.carp.video;

final class VideoFullScreenActivity$11$1 implements Runnable {
	VideoFullScreenActivity$11$1(VideoFullScreenActivity$11 owner, int i, int i1) {
		this.owner = owner;
		duration = i;
		pos_ = i1;
	}

	@Override
	public final void run() {
		// Returns early when the duration is zero or negative, which also avoids dividing by zero
		// below.
		if (duration <= 0) {
			return;
		}

		int progress = (int) (pos_ * 100.0f / duration);
		owner.progressBar.setProgress(progress);

		if (!owner.activity.replayMode) {
			// Seconds left of the three-second countdown
			final int timeRemaining = 3 - pos_ / 1000;
			// At pos_ 1500 ms, timeRemaining is 3 - 1 = 2 and progress is 100 - 66.67, truncated
			// to 33.
			progress = (int) (100.0f - timeRemaining * 100.0f / 3.0f);

			// From 3000 to 3999 ms the countdown shows 0; at 4000 ms it reaches -1 and finishes.
			if (timeRemaining < 0) {
				VideoFullScreenActivity.finishCountdown(owner.activity);
				return;
			}

			owner.activity.skipButton.setCountdown(progress, timeRemaining);
		}
	}

	private final int duration;
	private final int pos_;
	private final VideoFullScreenActivity$11 owner;
}
