/*
 * Sizes and decorates the interstitial activity's views once its ad image has loaded; the start
 * and failure callbacks do nothing. The work runs only for a non-null bitmap while the activity is
 * not finishing. It branches on the ad's channel, the display mode and the screen orientation, and
 * reads views and sizes through InterstitialAlmondActivity's static getters. Any exception thrown
 * during layout is swallowed.
 */
package com.galvotor.proguard;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galvotor.Interstitial;
import com.galvotor.InterstitialAlmondActivity;
import com.galvotor.common.tough.R;
import com.galvotor.entity.strategy.Native;

public class InterstitialImageLoadListener implements BitmapLoadListener{

    public final InterstitialAlmondActivity activity;

    public InterstitialImageLoadListener(InterstitialAlmondActivity activity) {
        this.activity = activity;
    }
	
    @Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			int failReason) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		
		if (loadedImage != null && !activity.isFinishing()) {
			try {
				// A Facebook ad gets only a blurred background, and only in landscape. It then
				// returns and skips all sizing below.
				if (Native.CHANNEL_TYPE_FB == InterstitialAlmondActivity.getNativeAd(activity).getAdChannelType()) {
		    		if (InterstitialAlmondActivity.getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
						InterstitialAlmondActivity.getBlurBackground(activity).setBackgroundDrawable(new BitmapDrawable(activity.getResources(), 
								SdkUtils.createWideBlurredThumbnail(loadedImage, InterstitialAlmondActivity.getCornerRadius(activity))));
					}
		    		return;
		    	}
				if(InterstitialAlmondActivity.getType(activity) == Interstitial.DisplayMode.SCREEN) {
					if(InterstitialAlmondActivity.getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
						// In portrait SCREEN mode, the blurred background is set and sized to the
						// full screen only when the icon is hidden. Otherwise nothing changes.
						if (InterstitialAlmondActivity.isIconHidden(activity)) {
							FrameLayout.LayoutParams blurLayLp = new FrameLayout.LayoutParams(InterstitialAlmondActivity.getScreenWidth(activity), InterstitialAlmondActivity.getScreenHeight(activity));
							InterstitialAlmondActivity.getBlurBackground(activity).setLayoutParams(blurLayLp);
							InterstitialAlmondActivity.getBlurBackground(activity).setBackgroundDrawable(new BitmapDrawable(activity.getResources(), SdkUtils.createWideBlurredThumbnail(loadedImage, 
									InterstitialAlmondActivity.getCornerRadius(activity))));
						}
					} else {
						InterstitialAlmondActivity.getBlurBackground(activity).setBackgroundDrawable(new BitmapDrawable(activity.getResources(), 
								SdkUtils.createWideBlurredThumbnail(loadedImage, InterstitialAlmondActivity.getCornerRadius(activity))));
						if (InterstitialAlmondActivity.getCornerImage(activity) != null) {
							InterstitialAlmondActivity.getCornerImage(activity).setVisibility(View.VISIBLE);
						}
						int screenWidth = InterstitialAlmondActivity.getScreenWidth(activity);
		    			int screenHeight = InterstitialAlmondActivity.getScreenHeight(activity);
		    			float screenRatio = (float)screenWidth/(float)screenHeight;
		    			float bitmapRatio = (float)loadedImage.getWidth()/(float)loadedImage.getHeight();
		    			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) InterstitialAlmondActivity.getCornerImage(activity).getLayoutParams();
		    			// Centers the fitted image with a margin. For a 1920x1080 screen (ratio
		    			// 1.78) and a 1200x900 bitmap (ratio 1.33), the screen is wider, so width
		    			// = 1080 x 1.33 = 1440 and the left margin is (1920 - 1440) / 2 = 240. A
		    			// 2000x800 bitmap (ratio 2.5) takes the else branch: height = 1920 / 2.5 =
		    			// 768 and top = (1080 - 768) / 2 = 156.
		    			if (screenRatio > bitmapRatio) {
		    				float width = (float)screenHeight*bitmapRatio;
		    				float left = (screenWidth - width)/2.0f;
		    				params.setMargins((int)left, 0, 0, 0);
		    			} else {
		    				float height = (float)screenWidth/bitmapRatio;
		    				float top = (screenHeight - height)/2.0f;
		    				params.setMargins(0, (int)top, 0, 0);
		    			}
					}
				} else {
					// Outside SCREEN mode, only landscape is resized. Portrait keeps its existing
					// layout.
					if(InterstitialAlmondActivity.getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
		    			int screenWidth = InterstitialAlmondActivity.getScreenWidth(activity);
		    			// The container height is the screen width minus two portrait margins. The
		    			// image width starts as that height times the bitmap's width/height ratio.
		    			int margin = 2*activity.getResources().getDimensionPixelSize(R.dimen.interstitial_normal_land_card_port_margin);
		    			int maxContainerWeidth = screenWidth - margin;
						int maxImageHeight = maxContainerWeidth;
						float widthHeightRadio = (float)loadedImage.getWidth()/loadedImage.getHeight();
						int imageWidth = (int)(widthHeightRadio*maxImageHeight);
						int minWidth = activity.getResources().getDimensionPixelSize(R.dimen.interstitial_normal_land_card_min_width);
						// The minimum clamp runs before the maximum, so when minWidth exceeds the
						// screen width minus two landscape margins, the maximum wins. Example: a
						// screen width of 1920 with 40 px portrait margins gives a height of 1840,
						// a 3:2 bitmap gives a width of 2760, and 100 px landscape margins cap
						// that at 1720.
						imageWidth = (imageWidth < minWidth ? minWidth : imageWidth);
						int maxImageWidth = screenWidth - 2*activity.getResources().getDimensionPixelSize(R.dimen.interstitial_normal_land_card_land_margin);
						imageWidth = (imageWidth > maxImageWidth ? maxImageWidth : imageWidth);
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) InterstitialAlmondActivity.getContainer(activity).getLayoutParams();
						layoutParams.width = imageWidth;
						layoutParams.height = maxContainerWeidth;
						InterstitialAlmondActivity.getContainer(activity).setLayoutParams(layoutParams);
					}
				}
			} catch (Exception e) {
				
			}
		}
	}

}
