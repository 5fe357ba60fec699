/*
 * Reacts to a finished image load by fitting the bitmap into the almond interstitial's layout. A
 * null bitmap or a finishing activity stops it at once. Outside the CHANNEL_TYPE_FB case,
 * fullscreen mode blurs the background in landscape, or in portrait when the icon is hidden.
 * Fullscreen landscape also offsets the corner image, and normal landscape resizes the container
 * from the image's aspect ratio. Any exception is swallowed, and load start and load failure are
 * ignored.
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

public class RefreshedCoverListener implements BitmapLoadListener {
  public final InterstitialAlmondActivity activity;

  public RefreshedCoverListener(InterstitialAlmondActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
    // Image loads can finish after the activity closes, so nothing is drawn into a finishing
    // activity.
    if (loadedImage == null || activity.isFinishing()) {
      return;
    }

    try {
      // A Facebook ad only gets the blurred background in landscape. Its portrait layout is left
      // as is.
      if (Native.CHANNEL_TYPE_FB == InterstitialAlmondActivity.getNativeAd(activity).getAdChannelType()) {
        if (InterstitialAlmondActivity.getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
          // 背景需要设置为模糊效果
          InterstitialAlmondActivity.getBlurBackground(activity).setBackgroundDrawable(
              new BitmapDrawable(activity.getResources(), SdkUtils
                  .createWideBlurredThumbnail(loadedImage, InterstitialAlmondActivity.getCornerRadius(activity))));
        }
      } else {
        if (InterstitialAlmondActivity.getType(activity) == Interstitial.DisplayMode.SCREEN) { // 全屏模式

          if (InterstitialAlmondActivity.getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            if (InterstitialAlmondActivity.isIconHidden(activity)) {
              // 背景大图
              FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(InterstitialAlmondActivity.getScreenWidth(activity),
                  InterstitialAlmondActivity.getScreenHeight(activity));
              InterstitialAlmondActivity.getBlurBackground(activity).setLayoutParams(lp);
              InterstitialAlmondActivity.getBlurBackground(activity).setBackgroundDrawable(
                  new BitmapDrawable(activity.getResources(), SdkUtils
                      .createWideBlurredThumbnail(loadedImage, InterstitialAlmondActivity.getCornerRadius(activity))));
            }
          } else {
            // 横屏背景需要设置为模糊效果
            InterstitialAlmondActivity.getBlurBackground(activity).setBackgroundDrawable(
                new BitmapDrawable(activity.getResources(), SdkUtils
                    .createWideBlurredThumbnail(loadedImage, InterstitialAlmondActivity.getCornerRadius(activity))));
            if (InterstitialAlmondActivity.getCornerImage(activity) != null) {
              InterstitialAlmondActivity.getCornerImage(activity).setVisibility(View.VISIBLE);
            }
            // 角标要做适配
            float screenRatio = InterstitialAlmondActivity.getScreenWidth(activity)
                / (float) InterstitialAlmondActivity.getScreenHeight(activity);
            float imageRatio = loadedImage.getWidth() / (float) loadedImage.getHeight();
            FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) InterstitialAlmondActivity.getCornerImage(activity).getLayoutParams();
            // The corner image is offset to where the fitted image starts. Example: a 1920x1080
            // screen (ratio 1.78) and a 1200x900 image (ratio 1.33) fit by height, giving
            // 1080*1.33=1440 px wide and a left margin of (1920-1440)/2=240. A 2000x1000 image
            // (ratio 2) fits by width instead, giving 960 px high and a top margin of 60.
            if (screenRatio > imageRatio) {
              // 以高度为准
              float imageWidth = InterstitialAlmondActivity.getScreenHeight(activity) * imageRatio;
              int margin = (int) ((InterstitialAlmondActivity.getScreenWidth(activity) - imageWidth) / 2);
              lp.setMargins(margin, 0, 0, 0);
            } else {
              float imageHeight = InterstitialAlmondActivity.getScreenWidth(activity) / imageRatio;
              int margin = (int) ((InterstitialAlmondActivity.getScreenHeight(activity) - imageHeight) / 2);
              lp.setMargins(0, margin, 0, 0);
            }
          }

        } else if (InterstitialAlmondActivity.getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
          // 普通模式横屏

          // 大图宽度初始化为屏幕宽度 - port模式左右margin
          int imageWidth =
              InterstitialAlmondActivity.getScreenWidth(activity) - (activity.getResources()
                  .getDimensionPixelSize(R.dimen.interstitial_normal_land_card_port_margin) * 2);
          int marginHeight =
              InterstitialAlmondActivity.getScreenWidth(activity) - (activity.getResources()
                  .getDimensionPixelSize(R.dimen.interstitial_normal_land_card_land_margin) * 2);
          int imageHeight = Math.max(activity.getResources()
              .getDimensionPixelSize(R.dimen.interstitial_normal_land_card_min_width),
              (int) ((float) loadedImage.getWidth() / loadedImage.getHeight() * imageWidth));

          // The ratio-derived value, capped by marginHeight, becomes the container width, and
          // imageWidth becomes its height; in the example this gives 1520 wide and 1840 tall.
          int realWidth = Math.min(imageHeight, marginHeight);
          // 设置最终宽高
          RelativeLayout.LayoutParams lp =
              (RelativeLayout.LayoutParams) InterstitialAlmondActivity.getContainer(activity).getLayoutParams();
          lp.width = realWidth;
          lp.height = imageWidth;
          InterstitialAlmondActivity.getContainer(activity).setLayoutParams(lp);
        }
      }
    } catch (Exception e) {

    }

  }

  @Override
  public void onLoadingFailed(String imageUri, View view, int failReason) {

  }

  @Override
  public void onLoadingStarted(String imageUri, View view) {

  }
}
