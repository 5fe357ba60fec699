package com.elterio.carp.video;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class VideoFullScreenActivity$4 implements ImageLoadingListener {

	VideoFullScreenActivity$4(VideoFullScreenActivity parentInstance) {
		this.parentInstance = parentInstance;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		VideoFullScreenActivity.onImageLoaded(parentInstance, loadedImage);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// The failure is escalated only when the image is required; otherwise the activity carries
		// on without it.
		if (parentInstance.imageRequired) {
			parentInstance.onImageLoadFailed();
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	private final VideoFullScreenActivity parentInstance;
}
