/*
 * Drives a promotional video ad through a manager shared by every instance, so each constructor
 * rebinds that single manager to the new ad. load either reports a ready ad at once or starts a
 * network fetch. show takes the next ready entry and runs it through a display strategy read from
 * the "dl_ad_data" preferences. If the entry passes, show inflates the ad layout with either a
 * cached video player or a stretched icon. Outcomes go to the manager's callback, and show results
 * are also reported through SdkUtils codes. destroy releases the player and views and drops the
 * activity context.
 */
package com.weldedex.promo.sf.video;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotor.CarpError;
import com.galvotor.common.tough.R;
import com.galvotor.proguard.AdPrefs;
import com.galvotor.proguard.AppUtils;
import com.galvotor.proguard.CacheCompletionListener;
import com.galvotor.proguard.DownloadAdLoader;
import com.galvotor.proguard.DownloadCache;
import com.galvotor.proguard.ImageLoaderHelper;
import com.galvotor.proguard.PromoVideoClickListener;
import com.galvotor.proguard.PrefsManager;
import com.galvotor.proguard.PromoLoader;
import com.galvotor.proguard.PromoVideoManager;
import com.galvotor.proguard.SdkUtils;
import com.galvotor.proguard.StateChangeListener;
import com.galvotor.proguard.VideoPlayerView;
import com.weldedex.promo.sf.stump.Data;
import com.weldedex.promo.sf.stump.IPromoAd;

import java.lang.ref.SoftReference;

public class PromoVideo implements IPromoAd {

    public PromoVideoManager engine;

    /**
     * 构造广告管理
     * @param context context
     */
    public PromoVideo(Context context) {
        // getInstance returns the shared manager, so init here replaces whatever context and ad a
        // previous instance registered.
        engine = PromoVideoManager.getInstance();
        engine.init(context.getApplicationContext(), this);
    }

    @Override
    public void load() {
        PromoVideoManager manager = engine;
        // Checks run in this order: a zero pid fails first, a ready entry is reported even with no
        // network, and only then is connectivity required.
        if (manager.pid == 0) {
            manager.callback.onError(CarpError.DL_SID_ZC_ERROR);
        } else if (manager.loader.getNextReadyData() != null) {
            manager.callback.onLoaded();
        } else if (!AppUtils.isNetworkAvailable(manager.context)) {
            manager.callback.onError(CarpError.NETWORK_ZC_ERROR);
        } else {
            PromoLoader loader = manager.loader;
            // When a fetch or download is already running, nothing new starts and no callback
            // fires from this branch.
            if (!loader.loading && !loader.downloading) {
                DownloadAdLoader.loadDownloadAd(loader.context, loader.placementId, loader);
            }
        }
    }

    @Override
    public boolean isReadyToShow() {
        return engine.loader.getNextReadyData() != null;
    }

    /**
     * 设置监听器
     * @param listener 监听器
     */
    public void setListener(VideoListener listener) {
        engine.listener = listener;
    }

    /**
     * 展示广告
     * @param container 展示在传入的容器里
     */
    public void show(ViewGroup container) {
        PromoVideoManager manager = engine;
        manager.container = container;
        // A null result means no entry is ready, which ends in NO_FILL below.
        Data data = manager.loader.getNextReadyData();
        if (data != null) {
            SdkUtils.reportShowRequest(manager.context, data);
            boolean userFlag = PrefsManager.getInstance(manager.context).isOrganic();
            int videoSwitch = manager.context.getSharedPreferences("dl_ad_data", Context.MODE_PRIVATE).getInt("key_dl_vd_switch", 0);
            boolean blocked;
            // The switch decides which users may see video: 1 allows only organic users, 2 only
            // non-organic users, and 3 everyone. Any other value, including the default 0, blocks
            // with result 5. Example: switch 2 with an organic user blocks.
            if (videoSwitch == 1 && userFlag || videoSwitch == 2 && !userFlag || videoSwitch == 3) {
                // While key_dl_vd_new_user is still 0, the show is always blocked and
                // AdPrefs.setVdNewUser is called, so this attempt never displays.
                if (manager.context.getSharedPreferences("dl_ad_data", Context.MODE_PRIVATE).getInt("key_dl_vd_new_user", 0) == 0) {
                    AdPrefs.setVdNewUser(manager.context, 1);
                    SdkUtils.reportShowResult(manager.context, data, 1);
                    blocked = true;
                } else {
                    int showTotal = manager.context.getSharedPreferences("dl_ad_data", Context.MODE_PRIVATE)
                            .getInt("key_dl_vd_show_total", 0);
                    // A stored total of 0 means no cap. Example: a total of 3 with 3 shows already
                    // counted reports result 3 and blocks.
                    if (showTotal != 0 && AdPrefs.getVdShowNum(manager.context) >= showTotal) {
                        SdkUtils.reportShowResult(manager.context, data, 3);
                        blocked = true;
                    } else if (System.currentTimeMillis()
                            - manager.context.getSharedPreferences("dl_ad_data", Context.MODE_PRIVATE).getLong("key_dl_vd_show_time", 0L)
                            >= manager.context.getSharedPreferences("dl_ad_data", Context.MODE_PRIVATE).getInt("key_dl_vd_time_interval", 0)) {
                        // Reached when the milliseconds since the last recorded show are at least
                        // the stored interval. With both values at their default 0, this always
                        // passes. Example: an interval of 60000 with the last show 30 seconds ago
                        // reports result 2 and blocks.
                        blocked = false;
                    } else {
                        SdkUtils.reportShowResult(manager.context, data, 2);
                        blocked = true;
                    }
                }
            } else {
                SdkUtils.reportShowResult(manager.context, data, 5);
                blocked = true;
            }
            if (blocked) {
                // Each blocked path has already reported its own result code (1, 2, 3 or 5). The
                // callback only sees the generic strategy error.
                manager.callback.onError(CarpError.DL_STRATEGY_ZC_ERROR);
            } else {
                // The counter and timestamp are stored before any view is built, so later cap and
                // interval checks include this show.
                int showNum = AdPrefs.getVdShowNum(manager.context) + 1;
                AdPrefs.putInt(manager.context, "key_dl_vd_show_num", showNum);
                AdPrefs.putLong(manager.context, "key_dl_vd_show_time", System.currentTimeMillis());
                data.setAvailable(false);
                PromoLoader loader = manager.loader;
                // 预先下载下一个含有视频的广告
                if (!loader.downloading) {
                    // Only the first entry with an undownloaded video is queued, and nothing is
                    // queued while the loader is already downloading.
                    for (Data next : loader.items) {
                        if (next.hasVideo && !next.videoDone) {
                            DownloadCache.instance.downloadAsync(next.videoUrl, new CacheCompletionListener(loader));
                            break;
                        }
                    }
                }
                // Clearing first keeps repeated shows from stacking layouts. inflate then attaches
                // the new layout to the container.
                manager.container.removeAllViews();
                manager.view = LayoutInflater.from(manager.context)
                        .inflate(R.layout.promo_video_layout, manager.container);
                ViewGroup frame = (FrameLayout) manager.view.findViewById(R.id.frame_container);
                TextView titleView = (TextView) manager.view.findViewById(R.id.tv_title);
                TextView actionView = (TextView) manager.view.findViewById(R.id.tv_action);
                titleView.setText(data.title);
                actionView.setText(data.buttonText);
                // The click listener covers the whole container, not only the action text.
                manager.container.setOnClickListener(new PromoVideoClickListener(manager, data));
                if (data.hasVideo) {
                    manager.videoView = new VideoPlayerView(manager.context);
                    frame.removeAllViews();
                    frame.addView(manager.videoView);
                    // getLayoutParams is read after addView because addView assigns default params
                    // to a child that has none. Read earlier, it would return null.
                    ViewGroup.LayoutParams layoutParams = manager.videoView.getLayoutParams();
                    // The player fills the frame.
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    manager.videoView.setLayoutParams(layoutParams);
                    DownloadCache cache = DownloadCache.instance;
                    // Plays from the local cache file mapped from the video link, not from the
                    // remote link itself.
                    String uri = Uri.fromFile(cache.getCacheFile(cache.findCacheKey(data.videoUrl))).toString();
                    manager.videoView.setup(Uri.parse(uri));
                    manager.videoView.setVideoStateChangeListener(new StateChangeListener(manager));
                } else {
                    frame.removeAllViews();
                    ImageView imageView = new ImageView(manager.context);
                    frame.addView(imageView);
                    // FIT_XY stretches the icon over the whole frame, ignoring its aspect ratio.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    imageView.setLayoutParams(layoutParams);
                    ImageLoaderHelper.getImageLoader(manager.context)
                            .displayImage(data.getIconUrl(), imageView, ImageLoaderHelper.getDisplayOptions());
                }
                // Result 0 marks a displayed ad and is reported only after the views are set up.
                SdkUtils.reportShowResult(manager.context, data, 0);
            }
        } else {
            manager.callback.onError(CarpError.NO_FILL);
        }
    }

    @Override
    public void destroy() {
        PromoVideoManager manager = engine;
        VideoPlayerView videoView = manager.videoView;
        if (videoView != null) {
            videoView.release();
            manager.videoView = null;
        }
        ViewGroup container = manager.container;
        if (container != null) {
            container.removeAllViews();
            manager.container = null;
            manager.view = null;
        }
        // The shared manager outlives the screen: it keeps no activity past destroy.
        manager.context = manager.context.getApplicationContext();
        // Passing null clears every pending callback and message on the static handler, including
        // ones queued by its other users.
        PromoVideoManager.mainHandler.removeCallbacksAndMessages(null);
    }

    public PromoVideo(Activity activity) {
        // get() runs while the parameter still holds the activity, so init receives the activity
        // itself. The Context constructor passes the application context instead.
        SoftReference<Activity> reference = new SoftReference<>(activity);
        engine = PromoVideoManager.getInstance();
        engine.init(reference.get(), this);
    }
}
