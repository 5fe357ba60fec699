/*
 * Shows a full-screen video ad for an ad item that a registry returns for a key taken from the
 * intent or the saved state. The video plays from a locally cached file in an overlay above a
 * poster and an info panel with icon, title, body and a call-to-action button. onCreate builds
 * both layers, and the player's first state change calls startPlayback. startPlayback seeks,
 * starts, builds progress-threshold rules and, when there is no cover image, captures a frame that
 * becomes the blurred backdrop and the source of the button colours. Position callbacks drive the
 * progress bar, the skip countdown and the threshold events. Back presses and the skip button hide
 * the overlay, gated by accumulated show time or video completion, which the lifecycle methods
 * track and save across recreation.
 */
package com.elterio.carp.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elterio.carp.SdkRegistry;
import com.elterio.carp.VideoCache;
import com.elterio.carp.PaletteCallback;
import com.elterio.carp.TrimmedPalette;
import com.elterio.carp.PrefStore;
import com.elterio.carp.EventTracker;
import com.elterio.carp.AsyncRunner;
import com.elterio.carp.LogFormatter;
import com.elterio.carp.NetworkChecker;
import com.elterio.carp.SkipView;
import com.elterio.carp.VideoPlayerView;
import com.elterio.carp.ProgressBarView;
import com.galvotor.proguard.PlayerState;
import com.elterio.carp.video.views.RoundImageView;
import com.elterio.carp.NativeAdInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoFullScreenActivity extends Activity {
    static final String logTag;
    /**
     * Fractions of the video length at which progress events are reported; startPlayback turns
     * those still ahead of the start position into PositionRule entries.
     */
    static final float[] progressThresholds;
    /**
     * When true, the replay button and progress bar are left out, back does nothing until the
     * video has finished once, and startPlayback raises showTimeLimit to the video length plus 500
     * ms.
     */
    boolean forceWatching;
    /**
     * Set in onPause and cleared at the end of onResume; onFrameCaptured uses it to choose the
     * non-portrait poster layout.
     */
    private boolean paused;
    private Intent intent;
    /**
     * Blurred copy of the captured frame, assigned at most once while null; updateLayout does
     * nothing but hide the corner image while this is absent, and onDestroy recycles it.
     */
    Bitmap backgroundBitmap;
    private Button volumeButton;
    // video layout
    private FrameLayout rootContainer;
    private ImageView posterImage;
    // info layout
    private LinearLayout portInfoLayout;
    RelativeLayout videoContainer;
    SkipView skipButton;
    VideoPlayerView videoView;
    NativeAdInfo adItem;
    boolean posRulesInited;
    /**
     * Milliseconds of accumulated show time that isTimeForAd requires before it allows back or
     * hide; onCreate sets 2000.
     */
    int showTimeLimit;
    private ImageView cornerImage;
    private String carpData;
    boolean portrait;
    int cornerSizePx;
    /**
     * Milliseconds the activity has been resumed, excluding paused spans because onPause adds the
     * interval and onResume restarts the clock; restored from the bundle with a default of 1.
     */
    private long showTime;
    /**
     * The unblurred captured frame used as the poster when no cover image is shown.
     */
    Bitmap sourceBitmap;
    private FrameLayout mediaLayout;
    private ImageView blurBgImage;
    private LinearLayout landInfoLayout;
    private RelativeLayout container;
    private String uniqueId;
    boolean muted;
    private boolean resumed;
    /**
     * True when the ad has no cover image URL; startPlayback then captures a video frame to use
     * instead.
     */
    boolean coverMissing;
    private int predefinedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private long lastCheckTime = SystemClock.elapsedRealtime();
    /**
     * Actions onBackPressed runs instead of the default back; replayVideo adds one that hides the
     * overlay, and hideVideo empties the list.
     */
    List<PendingAction> backActions = new ArrayList<>();
    /**
     * Pending thresholds in ascending order; checkPositionRules only ever inspects the head, so
     * the order matters. Saved in the bundle as parcelables.
     */
    ArrayList<PositionRule> posRules = new ArrayList<>();
    private boolean muteDefault = true;
    /**
     * Default button colours, replaced by palette swatches once a frame has been analysed.
     */
    int buttonTextColor = Color.WHITE;
    int normalColor = 0xff44db5e;
    int pressedColor = 0xff33dd4f;
    /**
     * Millisecond position startPlayback seeks to; defaults to 1 and is refreshed in onPause while
     * the overlay is visible.
     */
    int resumePos = 1;
    /**
     * Guards startPlayback so it runs only for the first state change this instance sees.
     */
    boolean hasStarted = false;
    private final ColorDrawable placeholderDrawable = new ColorDrawable(0xffe3e3e3);
    /**
     * The placeholder shows while loading and on failure; images are cached on disk but not in
     * memory.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(placeholderDrawable)
            .showImageOnLoading(placeholderDrawable)
            .cacheOnDisk(true).cacheInMemory(false)
            .build();
    private boolean firstResume = true;
    boolean videoFinished = false;
    /**
     * Set by replay so the three-second skip countdown is not shown again.
     */
    boolean replayMode = false;

    static {
        logTag = "VideoFullScreenActivity";
        progressThresholds = new float[]{0.25f, 0.5f, 0.75f};
    }

    /**
     * Builds a new drawable on each call so current palette colours are used; the pressed state is
     * added first because StateListDrawable takes the first matching entry, and the empty state
     * set matches any state.
     */
    final Drawable createButtonBackground() {
        GradientDrawable normalDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{normalColor, normalColor});
        normalDrawable.setCornerRadius(20);

        GradientDrawable pressedDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{pressedColor, pressedColor});
        pressedDrawable.setCornerRadius(20);

        StateListDrawable bgDrawable = new StateListDrawable();
        bgDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        bgDrawable.addState(new int[]{}, normalDrawable);
        return bgDrawable;
    }

    /**
     * Picks a frame time from adItem.keyMillis, clamped to the video, grabs a frame and retries at
     * shifted times if it is unusable; the frame is handed to onFrameCaptured, which accepts null.
     */
    final void loadBlurBitmap() {
        new AsyncRunner<>().then(new AsyncRunner.Task<Object>() {
            @Override
            public final Object apply(Object input) {
                // find the best bitmap
                final int duration = adItem.keyMillis;
                int bestTime = duration;
                final int totalLength = videoView.getDuration();
                // With keyMillis 8000 and a 5000 ms video this gives 4000; an unknown length of 0
                // gives -1000, which the next line raises to 1000.
                if (bestTime > totalLength) bestTime = totalLength - 1000;
                if (bestTime <= 0) bestTime = 1000;
                Bitmap mainFrame = videoView.captureFrame(bestTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // && binds tighter than ||, so the darkness test only runs when the Palette class
                // is present, and a null frame short-circuits before Palette sees it.
                if (isBitmapInvalid(mainFrame)
                        || NetworkChecker.isClassPresent("androidx.palette.graphics.Palette") && isDarkFrame(mainFrame)) {
                    // First retry moves one second back when possible, otherwise forward: 1000
                    // becomes 2000, 5000 becomes 4000.
                    if (bestTime > 2000) {
                        bestTime -= 1000;
                    } else {
                        bestTime += 1000;
                    }
                    mainFrame = videoView.captureFrame(bestTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                }
                // Second retry only for a missing or recycled frame, not a dark one, moving two
                // seconds: from 2000 it tries 4000 with the next sync frame.
                if (isBitmapInvalid(mainFrame)) {
                    if (bestTime > 3000) {
                        bestTime -= 2000;
                    } else {
                        bestTime += 2000;
                    }
                    mainFrame = videoView.captureFrame(bestTime * 1000, MediaMetadataRetriever.OPTION_NEXT_SYNC);
                }
                onFrameCaptured(mainFrame);
                return null;
            }
        }).start();
    }

    /**
     * Sizes the poster to fit the visible area keeping its aspect ratio, and positions the media
     * layout; it bails out without a blurred bitmap, checking the field rather than the bg
     * argument.
     */
    final void updateLayout(Bitmap displayBitmap, Bitmap bg, boolean showPortrait) {
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            cornerImage.setVisibility(View.GONE);
            return;
        }
        blurBgImage.setImageBitmap(bg);
        posterImage.setImageBitmap(displayBitmap);
        cornerImage.setVisibility(View.VISIBLE);
        posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // Height excludes the top of the visible display frame, the area above the window's
        // visible part.
        int screenHeight = displayMetrics.heightPixels - r.top;
        if (screenHeight <= 0) {
            return;
        }
        float screenRatio = (float) screenWidth / (float) screenHeight;
        if (displayBitmap.getHeight() <= 0) return;
        float imageRatio = (float) displayBitmap.getWidth() / (float) displayBitmap.getHeight();
        FrameLayout.LayoutParams lp;
        // A screen relatively wider than the image fills the height and scales the width,
        // otherwise the width is filled. A 1280x720 image (1.78) on a 1080x1920 screen (0.56)
        // takes the else branch: 1080 x 607.
        if (screenRatio > imageRatio) {
            int height = screenHeight;
            int width = (int) (screenHeight * imageRatio);
            // Narrower images in portrait get height width/1.8; a square image 1080 wide becomes
            // 600 high instead of 1080.
            if (showPortrait && imageRatio < 1.5f) {
                // limited portrait height
                height = (int) (1f * width / 1.8f);
            }
            lp = new FrameLayout.LayoutParams(width, height);
        } else {
            // A zero-width image gives ratio 0, which would make the division below infinite.
            if (imageRatio == 0) return;
            int height = (int) (screenWidth / imageRatio);
            if (showPortrait && imageRatio < 1.5f) {
                // limited portrait height
                height = (int) (1f * screenWidth / 1.8f);
            }
            lp = new FrameLayout.LayoutParams(screenWidth, height);
        }
        posterImage.setLayoutParams(lp);
        RelativeLayout.LayoutParams parentLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Portrait pins the media 60 dp from the top so the portrait info panel, laid out below
        // media_layout, fills the rest; landscape centres it.
        if (showPortrait) {
            final int topMargin = NetworkChecker.dpToPx(this, 60);
            parentLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            parentLayout.setMargins(0, topMargin, 0, 0);
        } else {
            parentLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            parentLayout.setMargins(0, 0, 0, 0);
        }
        mediaLayout.setLayoutParams(parentLayout);
    }

    /**
     * Fills a freshly inflated info view from adItem and gives it the app_info id so
     * setupInfoLayout can find and remove it on the next rebuild.
     */
    private void bindAdInfo(View appItem, RelativeLayout.LayoutParams params) {
        RoundImageView icon = (RoundImageView) appItem.findViewById(R.id.icon);
        TextView button = (TextView) appItem.findViewById(R.id.button);
        TextView title = (TextView) appItem.findViewById(R.id.title);
        TextView desc = (TextView) appItem.findViewById(R.id.desc);

        String iconUrl = adItem.iconUrl;
        // Without an icon URL the icon is hidden rather than showing the placeholder.
        if (TextUtils.isEmpty(iconUrl)) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setBackgroundDrawable(placeholderDrawable);
            ImageLoader.getInstance().displayImage(iconUrl, icon, imageOptions);
        }

        button.setText(adItem.callToAction);
        button.setTextColor(buttonTextColor);
        button.setBackgroundDrawable(createButtonBackground());
        title.setText(adItem.adTitle);
        desc.setText(adItem.body);
        appItem.setLayoutParams(params);
        appItem.setId(R.id.app_info);
    }

    // reports the next pending progress threshold once playback has passed it
    private void checkPositionRules(int current, int total) {
        // Only the head rule is checked, so at most one threshold fires per callback; with total
        // 20000 and current 5200, 0.26 > 0.25 removes and reports 0.25. A zero total never fires.
        if (posRules != null && posRules.size() > 0) {
            PositionRule rule = posRules.get(0);
            if (total > 0 && current * 1.0f / total > rule.threshold) {
                posRules.remove(0);
                float threshold = rule.threshold;
                EventTracker.instance.dispatchAsync(adItem.position + 1048563, "PKP",
                        new EventTracker.EventData(muted, portrait, current, total, threshold, adItem));
            }
        }
    }

    /**
     * Accepts only the first valid frame while no blurred bitmap exists, then runs two independent
     * jobs: palette colours for the button and a blur for the backdrop.
     */
    private void onFrameCaptured(final Bitmap frame) {
        if (frame != null && !frame.isRecycled() && backgroundBitmap == null) {
            sourceBitmap = frame;
            if (NetworkChecker.isClassPresent("androidx.palette.graphics.Palette")) {
                // Generation is asynchronous; the callback prefers the vibrant swatch, falls back
                // to muted, and leaves the colours unchanged when both are null.
                Palette.from(sourceBitmap).generate(new PaletteCallback(new TrimmedPalette.Callback() {
                    @Override
                    public void onPalette(TrimmedPalette.Swatch vibrant, TrimmedPalette.Swatch lightVibrant, TrimmedPalette.Swatch muted, TrimmedPalette.Swatch lightMuted) {
                        if (vibrant != null) {
                            normalColor = vibrant.rgb;
                            buttonTextColor = vibrant.titleTextColor;
                            // pressedColor changes only when the matching light swatch exists.
                            if (lightVibrant != null) {
                                pressedColor = lightVibrant.rgb;
                            }
                        } else if (muted != null) {
                            normalColor = muted.rgb;
                            buttonTextColor = muted.titleTextColor;
                            if (lightMuted != null) {
                                pressedColor = lightMuted.rgb;
                            }
                        }

                        // Looks the button up in the current info panel so the new colours reach
                        // whichever orientation's layout is attached.
                        final TextView button = (TextView) VideoFullScreenActivity.this.findViewById(R.id.button);
                        if (button != null) {
                            button.setBackgroundDrawable(createButtonBackground());
                            button.setTextColor(buttonTextColor);
                        }
                    }
                }));
            } else {
                LogFormatter.printDebug("no Palette API is detected, please add:\n" +
                        " compile 'com.android.support:palette-v7:${versionCode}'\n" +
                        " to gain better UI performance.");
            }
            // The first task blurs the frame with radius 30; its result is passed to the added
            // step.
            AsyncRunner runner = new AsyncRunner<>().then(new AsyncRunner.Task() {
                @Override
                public final Object apply(Object inputValue) {
                    return NativeAdInfo.blurBitmapFast(frame, 30);
                }
            });
            runner.steps.add(new AsyncRunner.Step(0, new AsyncRunner.Task() {
                @Override
                public final Object apply(Object blurredBitmap) {
                    // Re-checking backgroundBitmap keeps a blur that was already assigned and
                    // drops the later one.
                    if (blurredBitmap != null && backgroundBitmap == null) {
                        // only if we got the blurred image will we do this...
                        backgroundBitmap = (Bitmap) blurredBitmap;
                        // The top-aligned, height-capped layout is used only while resumed and
                        // with the video overlay showing.
                        if (paused) {
                            updateLayout(sourceBitmap, backgroundBitmap, false);
                        } else if (VideoFullScreenActivity.this.videoContainer != null
                                && VideoFullScreenActivity.this.videoContainer.getVisibility() == View.VISIBLE) {
                            updateLayout(sourceBitmap, backgroundBitmap, true);
                        } else {
                            updateLayout(sourceBitmap, backgroundBitmap, false);
                        }
                    }
                    return null;
                }
            }));
            runner.start();
        }
    }

    /**
     * Runs once per instance from the first player state change: seeks to the saved position,
     * starts the player unless it already reports STARTED, and builds the threshold rules once.
     */
    private void startPlayback(PlayerState state) {
        if (resumePos > 0) {
            videoView.seekTo(resumePos);
        }
        if (state != PlayerState.STARTED) {
            videoView.start();
            reportWithState("RVS");
            reportEvent("RVS");
            if (forceWatching) {
                // Extends the required show time to the whole video plus 500 ms.
                showTimeLimit = videoView.getDuration() + 500;
            }
            if (coverMissing) {
                loadBlurBitmap();
            }
        }
        int position = resumePos;
        int duration = videoView.getDuration();
        // Skipped after recreation, since the restored flag keeps the restored rules. If the
        // length is still 0, the flag stays false and no rules are added.
        if (!posRulesInited) {
            posRules.clear();
            if (duration > 0) {
                // Scaled by 0.9 so a threshold just ahead is kept: resuming at 6000 of 10000 gives
                // 0.54, keeping only 0.75.
                float progress = position * 0.9f / duration;
                for (float threshold : progressThresholds) {
                    if (progress < threshold) {
                        posRules.add(new PositionRule(threshold));
                    }
                }
                posRulesInited = true;
            }
        }
    }

    /**
     * Dispatches an event with the ad item as payload, keyed by the ad position plus a fixed
     * offset; unlike reportWithState it also fires while not resumed.
     */
    final void reportEvent(String e) {
        EventTracker.instance.dispatchAsync(adItem.position + 65281, e, adItem);
    }

    /**
     * Returns false while the video must still play: unfinished in forced mode, or unfinished with
     * the overlay visible otherwise. Only then does it add the elapsed time and compare showTime
     * plus delta with the limit, e.g. 1200 + 2500 > 2000 gives true.
     */
    final boolean isTimeForAd(int delta) {
        if (forceWatching) {
            if (!videoFinished) {
                return false;
            }
        } else if (videoContainer != null && videoContainer.getVisibility() == View.VISIBLE && !videoFinished) {
            return false;
        }
        accumulateShowTime();
        lastCheckTime = SystemClock.elapsedRealtime();

        if (showTime + delta > showTimeLimit) {
            return true;
        }
        return false;
    }

    private static boolean isBitmapInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * Adds time since lastCheckTime without moving it; callers reset lastCheckTime after calling
     * so the same span is not counted twice.
     */
    private void accumulateShowTime() {
        final long currentTime = SystemClock.elapsedRealtime();
        showTime += (currentTime - lastCheckTime);
    }

    /**
     * Turns the skip view into a button whose click hides the overlay rather than closing the
     * activity.
     */
    private void showSkipButton() {
        skipButton.setSkip(true);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVideo();
            }
        });
    }

    /**
     * Each tap on the video pauses it or plays it on; the player tells playerPaused.
     */
    final void togglePlayback() {
        if (videoView.getState() == PlayerState.STARTED) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    /**
     * Keeps icon and player volume in step with muted; called after every change to it.
     */
    final void updateVolumeIcon() {
        volumeButton.setBackgroundResource(muted ? R.drawable.vol_close : R.drawable.vol_open);
        videoView.setRequestedVolume(muted ? 0.0f : 1.0f);
    }

    /**
     * Slides the overlay left by its own width over 250 ms and, at the end, hides it, pauses the
     * player and relays the poster for the current orientation.
     */
    private void hideVideo() {
        if (videoContainer != null && videoContainer.getVisibility() != View.GONE) {
            // Emptying the back actions makes the next back press use the default behaviour.
            backActions.clear();
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    videoContainer.setVisibility(View.GONE);
                    if (videoView != null) {
                        videoView.pause();
                    }
                    if (backgroundBitmap != null) {
                        updateLayout(sourceBitmap, backgroundBitmap, portrait);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }
            });
            animation.setDuration(250L);
            animation.setInterpolator(new AccelerateInterpolator());
            videoContainer.startAnimation(animation);
            // Called while the overlay is still visible, so in normal mode an unfinished video
            // gives false and the event is reported.
            if (!isTimeForAd(2500)) {
                reportWithState("RVCC");
            }
        }
    }

    /**
     * Skipped while not resumed; otherwise sends the event with mute and orientation state, under
     * the same offset as the threshold events.
     */
    final void reportWithState(String e) {
        if (!resumed) return;
        EventTracker.instance.dispatchAsync(adItem.position + 1048563, e, new EventTracker.EventData(muted, portrait, adItem));
    }

    /**
     * Analyses the frame synchronously; the red default comes back when no light vibrant swatch
     * exists, so only black or fully transparent 0 counts as dark.
     */
    private static boolean isDarkFrame(Bitmap bitmap) {
        int lightVibrantColor = Palette.from(bitmap).generate().getLightVibrantColor(0xffff0000);
        return lightVibrantColor == Color.BLACK || lightVibrantColor == 0;
    }

    /**
     * Replaces the info panel for the current orientation, inflating and binding it the first time
     * and reusing the cached view afterwards, then re-registers the container for ad clicks.
     */
    private void setupInfoLayout() {
        LinearLayout appItem;
        boolean firstAttach;

        // The previous panel, of either orientation, is found by its app_info id and detached
        // before the new one is added.
        View old = findViewById(R.id.app_info);
        if (old != null) {
            container.removeView(old);
        }

        if (portrait) {
            if (portInfoLayout == null) {
                appItem = (LinearLayout) View.inflate(this, R.layout.v_port, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Placed under the media layout and stretched to the bottom, so its height follows
                // updateLayout's poster height.
                params.addRule(RelativeLayout.BELOW, R.id.media_layout);
                bindAdInfo(appItem, params);
                firstAttach = true;
            } else {
                appItem = portInfoLayout;
                firstAttach = false;
            }
        } else {
            if (landInfoLayout == null) {
                appItem = (LinearLayout) View.inflate(this, R.layout.v_land, null);
                // Landscape uses a fixed-height band at the bottom taken from a dimension
                // resource.
                final int contentHeight = this.getResources().getDimensionPixelSize(R.dimen.v_screen_land_content_height);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bindAdInfo(appItem, params);
                firstAttach = true;
            } else {
                appItem = landInfoLayout;
                firstAttach = false;
            }
        }
        container.addView(appItem);
        // A reused panel gets a fresh background so palette colours found since it was built are
        // applied; a new one was already styled in bindAdInfo.
        if (!firstAttach) {
            appItem.<TextView>findViewById(R.id.button).setBackgroundDrawable(createButtonBackground());
        }
        if (portrait) {
            portInfoLayout = appItem;
        } else {
            landInfoLayout = appItem;
        }
        adItem.registerView(container, new NativeAdInfo.ClickHandler() {
            @Override
            public final void handleClick() {
                reportEvent("RVC");
            }
        });
    }

    /**
     * Shows the overlay again from the start and makes the next back press hide it instead of
     * leaving.
     */
    private void replayVideo() {
        replayMode = true;
        backActions.clear();
        backActions.add(new PendingAction() {
            @Override
            public boolean execute() {
                // hiding clears backActions, so it must not run while they are iterated
                videoContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        hideVideo();
                    }
                });
                return true;
            }
        });
        reportWithState("RVR");
        videoContainer.setVisibility(View.VISIBLE);
        videoView.start();
        // Seeks to 1 ms, matching resumePos's default, after start.
        videoView.seekTo(1);
    }

    /**
     * Does nothing until isTimeForAd allows it; then runs every pending action, and only with none
     * queued does it perform the default back. Return values are ignored.
     */
    @Override
    public void onBackPressed() {
        boolean active = false;
        if (isTimeForAd(0)) {
            for (PendingAction pa : backActions) {
                pa.execute();
                active = true;
            }
            if (!active) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes orientation, relays the poster when a blurred frame exists, and swaps in the
        // info panel for the new orientation.
        portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        if (backgroundBitmap != null) {
            updateLayout(sourceBitmap, backgroundBitmap, portrait);
        }
        setupInfoLayout();
    }

    /**
     * Restores settings from the saved bundle when recreated, otherwise from intent extras, and
     * finishes when the ad key or ad item is missing. It then builds the info layer and a
     * code-built video overlay over the root container.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();
        videoFinished = false;
        if (savedInstanceState != null) {
            predefinedOrientation = savedInstanceState.getInt("predefinedOrientation", -1);
            uniqueId = savedInstanceState.getString("uniqueId");
            carpData = savedInstanceState.getString("carpData");
            forceWatching = savedInstanceState.getBoolean("FORCE_WATCHING", false);
            resumePos = savedInstanceState.getInt("resumedPos", 1);
            muteDefault = savedInstanceState.getBoolean("MUTE_DEFAULT", true);
            // The saved bundle also restores completion state and threshold rules, which the
            // intent path leaves at their defaults.
            showTime = savedInstanceState.getLong("SHOW_TIME", 1L);
            videoFinished = savedInstanceState.getBoolean("VIDEO_FINISHED_ONE_TIME");
            posRulesInited = savedInstanceState.getBoolean("POS_RULES_INITED");
            posRules = savedInstanceState.getParcelableArrayList("POS_RULES");
        } else {
            predefinedOrientation = intent.getIntExtra("predefinedOrientation", -1);
            uniqueId = intent.getStringExtra("uniqueId");
            forceWatching = intent.getBooleanExtra("FORCE_WATCHING", false);
            muteDefault = intent.getBooleanExtra("MUTE_DEFAULT", true);
            carpData = intent.getStringExtra("carpData");
            resumePos = intent.getIntExtra("resumedPos", 1);
        }

        // The key is required to find the ad item in the registry; without it there is nothing to
        // show.
        if (TextUtils.isEmpty(carpData)) {
            finish();
            return;
        }

        adItem = SdkRegistry.getInstance().slots.get(carpData);

        if (adItem == null) {
            finish();
            return;
        }

        showTimeLimit = 2000;

        if (predefinedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(predefinedOrientation);
        }
        // Read after requesting an orientation, from the configuration in effect at this point.
        portrait = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        setContentView(R.layout.v_full);
        mediaLayout = (FrameLayout) findViewById(R.id.media_layout);
        container = (RelativeLayout) findViewById(R.id.container);
        cornerImage = (ImageView) findViewById(R.id.carp_corner_image);
        cornerSizePx = NetworkChecker.dpToPx(this, 3);
        rootContainer = (FrameLayout) findViewById(R.id.root_container);
        // Any exception during view setup is printed and swallowed, leaving the activity running
        // with whatever was built.
        try {
            if (!VideoFullScreenActivity.this.isFinishing()) {
                blurBgImage = (ImageView) findViewById(R.id.blur_bg);
                if (blurBgImage != null) {
                    blurBgImage.setBackgroundDrawable(new BitmapDrawable());
                    blurBgImage.setImageDrawable(new BitmapDrawable());
                }
                View replayBtn = findViewById(R.id.replay);
                // Replay is offered only when watching is not forced.
                replayBtn.setVisibility(forceWatching ? View.GONE : View.VISIBLE);
                replayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replayVideo();
                    }
                });
                posterImage = (ImageView) findViewById(R.id.image);
                if (!TextUtils.isEmpty(adItem.coverImageUrl)) {
                    coverMissing = false;
                    ImageLoader.getInstance().loadImage(adItem.coverImageUrl, imageOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        // Falls back to the captured frame if its blur is ready, otherwise checks
                        // once more after 500 ms.
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason f) {
                            // try to show the blurred image, maybe it's loaded
                            if (backgroundBitmap != null) {
                                posterImage.setImageBitmap(sourceBitmap);
                                updateLayout(sourceBitmap, backgroundBitmap, portrait);
                            } else {
                                // delay 500 ms to recheck again
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (backgroundBitmap != null) {
                                            posterImage.setImageBitmap(sourceBitmap);
                                            updateLayout(sourceBitmap, backgroundBitmap, portrait);
                                        }
                                    }
                                }, 500);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                            posterImage.setImageBitmap(loadedImage);
                            // backgroundBitmap may still be null; updateLayout then only hides the
                            // corner image.
                            updateLayout(loadedImage, backgroundBitmap, portrait);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                } else {
                    coverMissing = true;
                }
                setupInfoLayout();
            }
            findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoFullScreenActivity.this.finish();
                }
            });

            videoContainer = new RelativeLayout(this);
            videoContainer.setBackgroundColor(Color.BLACK);
            videoContainer.setClipChildren(false);

            final RelativeLayout.LayoutParams videoViewLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            videoViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);

            videoView = new VideoPlayerView(this);

            final int padding = NetworkChecker.dpToPx(this, 10);
            final int buttonSize = NetworkChecker.dpToPx(this, 32);

            volumeButton = new Button(this);
            final RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
                    buttonSize, buttonSize);
            ll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ll.setMargins(padding, padding, padding, padding);
            // Starts from the saved or passed mute preference; each toggle also writes it to
            // PrefStore.
            muted = muteDefault;
            updateVolumeIcon();
            volumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    muted = !muted;
                    updateVolumeIcon();
                    PrefStore.putBoolean("MUTE_DEFAULT", muted);
                }
            });
            volumeButton.setLayoutParams(ll);

            videoView.setLayoutParams(videoViewLp);

            // Playback needs the file already cached; without it the activity closes.
            File cachedVideoFile = VideoCache.getInstance().getCachedFile(adItem.cacheKey);
            Uri tempVideoUri;
            if (cachedVideoFile == null) {
                finish();
                return;
            }
            tempVideoUri = Uri.fromFile(cachedVideoFile);

            videoView.setup(Uri.parse(tempVideoUri.toString()));

            videoView.setVideoStateChangeListener(new VideoPlayerView.VideoStateChangeListener() {
                @Override
                public void onStateChanged(final PlayerState state) {
                    // Only the first notification is acted on.
                    if (!hasStarted) {
                        hasStarted = true;
                        startPlayback(state);
                    }
                }

                @Override
                public void onReportError(int errorCode, final String errorMsg) {
                    // Once a blurred frame exists and the video has not finished, an error reveals
                    // the poster and hides the overlay.
                    if (videoFinished || backgroundBitmap == null || posterImage == null) return;
                    posterImage.setVisibility(View.VISIBLE);
                    updateLayout(sourceBitmap, backgroundBitmap, portrait);
                    videoContainer.setVisibility(View.GONE);
                }

                @Override
                public void onStartPreparing() {

                }

                @Override
                public void onStartBuffering() {
                }

                @Override
                public void onEndBuffering() {
                }

                @Override
                public void onStartPlaying() {
                }

                @Override
                public void onPausePlaying() {

                }

                @Override
                public void onNotifyDone() {
                    // Only the first completion reports "RVE", sets videoFinished and enables skipping.
                    if (!videoFinished) {
                        reportWithState("RVE");

                        reportEvent("RVE");

                        videoFinished = true;
                        showSkipButton();
                    }
                }

                @Override
                public void onReportTimeElapsed(final int total, final int current) {

                }

                @Override
                public void onStartSeeking(int seekMillis) {

                }
            });
            // Three button widths wide and top-right; it shows a countdown until showSkipButton
            // turns it into a button.
            skipButton = new SkipView(this);
            final RelativeLayout.LayoutParams skipLp = new RelativeLayout.LayoutParams(
                    (int) (buttonSize * 3.0f),
                    buttonSize);
            skipLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            skipLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipLp.setMargins(padding, padding, padding, padding);
            skipButton.setLayoutParams(skipLp);

            videoContainer.addView(videoView);

            // Normal mode adds a 2 dp progress bar and a three-second countdown; forced mode
            // counts down the whole video.
            if (!forceWatching) {
                final ProgressBarView progressBar = new ProgressBarView(this);
                final RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        NetworkChecker.dpToPx(this, 2));
                plp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                progressBar.setLayoutParams(plp);
                videoContainer.addView(progressBar);

                videoView.setPositionCallback(new VideoPlayerView.PositionCallback() {
                    @Override
                    public final void currentPosition(int millis, int duration) {
                        if (duration > 0) {
                            // Scales position into the bar's range: with a max of 1000, 2500 of
                            // 10000 gives 250.
                            progressBar.setProgress(progressBar.getMaxLength() * millis / duration);
                        }
                        checkPositionRules(millis, duration);
                        if (duration > 0 && !replayMode) {
                            // Seconds left of the three-second countdown
                            final int timeRemaining = 3 - millis / 1000;
                            // At 1500 ms, timeRemaining is 3 - 1 = 2 and progress is 100 - 66.67, truncated
                            // to 33.
                            int progress = (int) (100.0f - timeRemaining * 100.0f / 3.0f);

                            // Negative from 4000 ms on (3 - 4); between 3000 and 3999 ms the view
                            // still receives progress 100 and 0 seconds left.
                            if (timeRemaining < 0) {
                                // Checks for an existing listener so the skip button is set up
                                // once, not on every later callback.
                                if (!skipButton.hasOnClickListeners()) {
                                    showSkipButton();
                                }
                                return;
                            }

                            skipButton.setCountdown(progress, timeRemaining);
                        }
                    }

                    @Override
                    public final void playerPaused(final boolean paused) {
                    }

                    @Override
                    public final void videoTouched() {
                        togglePlayback();
                    }
                });
            } else {
                videoView.setPositionCallback(new VideoPlayerView.PositionCallback() {
                    @Override
                    public void currentPosition(int currentMillis, int duration) {
                        checkPositionRules(currentMillis, duration);
                        // Whole seconds left, truncated: duration 10000 and position 2500 give 7.
                        final int remaining = (duration - currentMillis) / 1000;
                        if (duration <= 0) {
                            return;
                        }

                        // Percent played, e.g. 2500 of 10000 gives 25.
                        final int progress = (int) (currentMillis * 100.0f / duration);
                        skipButton.setCountdown(progress, remaining);
                    }

                    @Override
                    public final void playerPaused(final boolean paused) {
                    }

                    @Override
                    public final void videoTouched() {
                        togglePlayback();
                    }
                });
            }
            // Added after the video and progress bar so these buttons are drawn above them.
            videoContainer.addView(volumeButton);
            videoContainer.addView(skipButton);
            videoView.setControlsAnchorView(videoContainer);

            final FrameLayout.LayoutParams vLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            rootContainer.addView(videoContainer, vLp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the player, detaches the ad views, returns the native ad to its original listener
     * and destroys it, then recycles both bitmaps after all views are removed.
     */
    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.setPositionCallback(null);
            videoView.release();
            videoView = null;
        }
        if (landInfoLayout != null) {
            landInfoLayout.removeAllViews();
        }

        if (adItem != null) {
            NativeAdInfo info = adItem;
            info.nativeAd.unregisterView();
            // put the original listener back into the native ad before destroying it
            try {
                if (NativeAdInfo.listenerField != null) {
                    // Reflection is used on a field of the native ad, so access is forced first;
                    // failures are swallowed.
                    NativeAdInfo.listenerField.setAccessible(true);
                    if (info.listenerHolder != null) {
                        NativeAdInfo.listenerField.set(info.nativeAd, info.listenerHolder.originalListener);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
            // Clearing the holder's references and the item's pointer drops them once the native
            // ad is restored.
            if (info.listenerHolder != null) {
                NativeAdInfo.ListenerHolder holder = info.listenerHolder;
                holder.listener = null;
                holder.originalListener = null;
                info.listenerHolder = null;
            }
            info.nativeAd.destroy();
        }
        landInfoLayout = null;

        if (portInfoLayout != null) {
            portInfoLayout.removeAllViews();
        }
        portInfoLayout = null;

        if (rootContainer != null) {
            rootContainer.removeAllViews();
        }

        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (adItem != null) {
            reportEvent("RAD");
        }

        super.onDestroy();
    }

    /**
     * Banks the show time and, only while the overlay is visible, remembers the position before
     * pausing.
     */
    @Override
    public void onPause() {
        accumulateShowTime();
        lastCheckTime = SystemClock.elapsedRealtime();
        resumed = false;
        paused = true;
        if (videoView != null && videoContainer != null && videoContainer.getVisibility() == View.VISIBLE) {
            resumePos = videoView.getCurrentPosition();
            videoView.pause();
        }
        super.onPause();
    }

    /**
     * Restarts the show-time clock, reports the first appearance once, and restarts a paused or
     * idle player if the overlay is showing.
     */
    @Override
    public void onResume() {
        resumed = true;
        lastCheckTime = SystemClock.elapsedRealtime();
        if (firstResume) {
            reportEvent("RAC");
            reportWithState("RAC");
            firstResume = false;
        }
        if (videoView != null && videoContainer != null && videoContainer.getVisibility() == View.VISIBLE) {
            final PlayerState videoState = videoView.getState();
            if (videoState == PlayerState.PAUSED || videoState == PlayerState.IDLE) {
                videoView.start();
            }
        }
        super.onResume();
        // Cleared after the super call, so paused is still true when super.onResume runs.
        paused = false;
    }

    /**
     * Saves the current mute state under the MUTE_DEFAULT key, so a recreated activity starts with
     * it; show time is banked first so the saved value is current.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        accumulateShowTime();
        outState.putLong("SHOW_TIME", showTime);
        outState.putInt("predefinedOrientation", predefinedOrientation);
        outState.putString("uniqueId", uniqueId);
        outState.putBoolean("FORCE_WATCHING", forceWatching);
        outState.putString("carpData", carpData);
        outState.putBoolean("MUTE_DEFAULT", muted);
        outState.putInt("resumedPos", resumePos);
        outState.putBoolean("VIDEO_FINISHED_ONE_TIME", videoFinished);
        outState.putBoolean("POS_RULES_INITED", posRulesInited);
        outState.putParcelableArrayList("POS_RULES", posRules);
    }

    /**
     * An action run by onBackPressed in place of the default back behaviour.
     */
    public interface PendingAction {
        boolean execute();
    }

    /**
     * One progress threshold, parcelable so the pending list survives recreation in the saved
     * bundle.
     */
    static final class PositionRule implements Parcelable {

        public static final Creator<PositionRule> CREATOR = new Creator<PositionRule>() {
            @Override
            public final PositionRule createFromParcel(Parcel in) {
                return new PositionRule(in);
            }

            @Override
            public final PositionRule[] newArray(int size) {
                return new PositionRule[size];
            }
        };
        float threshold;

        public PositionRule(float threshold) {
            this.threshold = threshold;
        }

        protected PositionRule(Parcel in) {
            threshold = in.readFloat();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(threshold);
        }
    }
}
