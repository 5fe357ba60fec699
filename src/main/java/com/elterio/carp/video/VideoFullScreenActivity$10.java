package com.elterio.carp.video;

import com.elterio.carp.PlayerListener;
import com.elterio.carp.PlayerState;

final class VideoFullScreenActivity$10 implements PlayerListener {
	VideoFullScreenActivity$10(VideoFullScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlaybackStateChanged(PlayerState state, PlayerState previousState) {
		switch (state) {
		case PREPARED:
			// previousState is passed on before playback starts, so the prepared-state handling
			// can tell which state the player left.
			VideoFullScreenActivity.applyPreparedState(activity, previousState);
			VideoFullScreenActivity.startPlayback(activity);
			break;

		case PLAYBACK_COMPLETED:
			// The RVE reports and completion handling run only while videoFinished is clear; the
			// controls are refreshed on every completion.
			if (!activity.videoFinished) {
				activity.reportWithState("RVE");

				activity.reportEvent("RVE");

				VideoFullScreenActivity.onPlaybackCompleted(activity);
			}

			VideoFullScreenActivity.updateControls(activity);
			break;

		default:
			break;
		}
	}

	private final VideoFullScreenActivity activity;
}
