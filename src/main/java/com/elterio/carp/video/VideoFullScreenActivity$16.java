package com.elterio.carp.video;

import android.graphics.Bitmap;

import com.elterio.carp.AsyncRunner;

final class VideoFullScreenActivity$16 implements AsyncRunner.Task {
	VideoFullScreenActivity$16(VideoFullScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object run(Object resultBitmap) {
		// The input must be a Bitmap or null; any other type throws ClassCastException.
		final Bitmap backgroundbitmap = (Bitmap) resultBitmap;

		activity.updateLayout(activity.sourceBitmap, backgroundbitmap, activity.portrait);
		return null;
	}

	private final VideoFullScreenActivity activity;
}
