package com.elterio.carp.video;

import android.view.View;
import android.view.animation.Animation;

final class VideoFullScreenActivity$7 implements Animation.AnimationListener {
	VideoFullScreenActivity$7(final VideoFullScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hidden only once the animation ends, so the container stays visible while it plays. GONE
		// also frees its layout space.
		activity.videoContainer.setVisibility(View.GONE);
	}

	private final VideoFullScreenActivity activity;
}
