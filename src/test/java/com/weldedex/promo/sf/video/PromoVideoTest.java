/*
 * Loads a promo video through the booted app from a local ad server and checks that its file lands
 * in DownloadCache. It then shows the video in a container, drives VideoPlayerView through touch,
 * prepare and pause, and checks the click and destroy. Further tests cover a cache reopen, an
 * emptied dl_ad_data, an empty ad list and a video the server lacks at first. The manager
 * singleton and ConfigFlags are reset before each boot. settle waits for the shared thread pool
 * after each test.
 */
package com.weldedex.promo.sf.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvotor.CarpError;
import com.galvotor.common.tough.R;
import com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game.GameAppStart;
import com.galvotor.proguard.ConfigFlags;
import com.galvotor.proguard.PlayerState;
import com.galvotor.proguard.DownloadAdLoader;
import com.galvotor.proguard.DownloadCache;
import com.galvotor.proguard.PromoVideoManager;
import com.galvotor.proguard.ThreadPoolManager;
import com.galvotor.proguard.VideoCacheInitTask;
import com.galvotor.proguard.VideoPlayerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import standin.AdServer;

/**
 * The promo video from the booted app, over the stand-in ad server's video ad.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoVideoTest {
    Application app;
    ActivityController<Activity> controller;
    Activity activity;
    final List<String> events = new ArrayList<>();
    CarpError error;

    final VideoListener listener = new VideoListener() {
        @Override public void onLoaded(PromoVideo video) { events.add("loaded"); }
        @Override public void onError(PromoVideo video, CarpError e) { error = e; }
        @Override public void onClicked(PromoVideo video) { events.add("clicked"); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        GameAppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        GameAppStart.stopServer();
    }

    @Before
    public void boot() throws Exception {
        PromoVideoManager.instance = null;
        // Reset with the manager, since both are static and a test may leave them changed.
        ConfigFlags.enabled = false;
        app = GameAppStart.boot();
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(play);
        // The video is built on an activity, whose pause is later shown to pause the player.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // Waits up to 100 × 20 ms = 2 s for DownloadCache to report itself available before any
        // load.
        for (int i = 0; i < 100 && DownloadCache.instance.isUnavailable(); i++) {
            Thread.sleep(20);
        }
    }

    /** Lets the SDK's request threads end before the next test resets its singletons. */
    @After
    public void settle() throws InterruptedException {
        ThreadPoolExecutor pool = ThreadPoolManager.getInstance().executor;
        // Up to 2 s for the pool to have no running or queued task.
        for (int i = 0; i < 100 && pool.getActiveCount() + pool.getQueue().size() > 0; i++) {
            Thread.sleep(20);
        }
    }

    void await(String event) throws InterruptedException {
        // Stops early on any error, so await("error") returns as soon as a show fails.
        for (int i = 0; i < 250 && !events.contains(event) && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    PromoVideo load() throws InterruptedException {
        PromoVideo video = new PromoVideo(activity);
        video.setListener(listener);
        video.load();
        await("loaded");
        return video;
    }

    @Test
    public void loadCachesTheVideoThenShowPlaysItAndAClickOpensTheAd() throws Exception {
        PromoVideo video = load();
        assertEquals(null, error);
        assertTrue(video.isReadyToShow());
        String url = GameAppStart.server.url() + "/video/promo.mp4";
        // The cache key is found from the video URL, and the cached file holds all 51200 bytes.
        assertEquals(51200, DownloadCache.instance.getCacheFile(DownloadCache.instance.findCacheKey(url)).length());

        // A new user's first show is held back; the next one plays.
        FrameLayout container = new FrameLayout(activity);
        video.show(container);
        await("error");
        // The held-back show adds nothing to the container.
        assertEquals(CarpError.DL_STRATEGY_ZC_ERROR, error);
        assertEquals(0, container.getChildCount());
        error = null;
        video.show(container);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, error);
        assertEquals("Jigsaw Tales", ((TextView) container.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup frame = container.findViewById(R.id.frame_container);
        VideoPlayerView player = (VideoPlayerView) frame.getChildAt(0);
        // A tap toggles the player's panel once it can play; prepared, the player starts; the
        // activity's pause pauses it.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        player.dispatchTouchEvent(up);
        // Before the player is prepared, a tap leaves the panel hidden.
        assertFalse(player.panel.isShowing());
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        assertEquals(PlayerState.STARTED, player.getState());
        player.dispatchTouchEvent(up);
        assertTrue(player.panel.isShowing());
        controller.pause();
        // The activity's pause moves the player to PAUSED, and a shown video is no longer ready to
        // show again.
        assertEquals(PlayerState.PAUSED, player.getState());
        assertFalse(video.isReadyToShow());

        // A click on the container reports "clicked" and opens an ACTION_VIEW intent to the ad's
        // store page.
        container.performClick();
        await("clicked");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.jigsaw.tales"), open.getData());
        video.destroy();
        // destroy removes the video's views from the container.
        assertEquals(0, container.getChildCount());
        // The shared manager keeps nothing of the activity it was given.
        PromoVideoManager manager = PromoVideoManager.getInstance();
        assertNotSame(activity, manager.context);
        assertNotSame(activity, manager.loader.context);
        assertNull(manager.container);
    }

    @Test
    public void theCachedVideoOutlivesARestart() throws Exception {
        load();
        String get = "GET /video/promo.mp4";
        // How many times the video was fetched before the restart; the second load must not add to
        // it.
        long fetched = GameAppStart.server.requests.stream().filter(get::equals).count();
        // The cache reopens from its journal: the second load finds the video there.
        PromoVideoManager.instance = null;
        ConfigFlags.enabled = false;
        // Rerunning the cache's init task on the application reopens the cache from disk, as a new
        // process would.
        new VideoCacheInitTask(app).run();
        events.clear();
        assertTrue(load().isReadyToShow());
        assertEquals(fetched, GameAppStart.server.requests.stream().filter(get::equals).count());
    }

    @Test
    public void noDlVideoPidIsDlSidError() throws Exception {
        app.getSharedPreferences("dl_ad_data", 0).edit().clear().commit();
        load();
        assertEquals(CarpError.DL_SID_ZC_ERROR, error);
    }

    @Test
    public void serverWithoutVideoAdsIsNoFill() throws Exception {
        // The ad list endpoint is pointed at one that returns no video ads. finally restores it,
        // so later tests load from the usual slot endpoint even if this one fails.
        DownloadAdLoader.baseUrl = GameAppStart.server.url() + "/native/empty?";
        try {
            load();
        } finally {
            DownloadAdLoader.baseUrl = GameAppStart.server.url() + "/slot/getDlAd?";
        }
        assertEquals(CarpError.NO_FILL, error);
    }

    @Test
    public void aVideoTheServerLacksAtFirstLoadsOnceItIsThere() throws Exception {
        // A second server with the ad list but no video file under video/.
        File dir = Files.createTempDirectory("adserver").toFile();
        new File(dir, "slot").mkdir();
        new File(dir, "video").mkdir();
        Files.copy(new File("stubs/data/adserver/slot/getDlAd.json").toPath(), new File(dir, "slot/getDlAd.json").toPath());
        AdServer server = AdServer.start(dir);
        DownloadAdLoader.baseUrl = server.url() + "/slot/getDlAd?";
        try {
            load();
            // The video's download fails, so the load ends with INTERNAL_ZC_ERROR.
            assertEquals(CarpError.INTERNAL_ZC_ERROR, error);
            // The failed download left the video's cache entry free for the next one.
            Files.copy(new File("stubs/data/adserver/video/promo.mp4").toPath(), new File(dir, "video/promo.mp4").toPath());
            error = null;
            assertTrue(load().isReadyToShow());
        } finally {
            // Restores the shared server's endpoint and stops the temporary server whether or not
            // the test passed.
            DownloadAdLoader.baseUrl = GameAppStart.server.url() + "/slot/getDlAd?";
            server.stop();
        }
    }

    @Test
    public void wrapperShowsAndHidesItsPopup() throws Exception {
        // With key_dl_vd_new_user set to 1, the wrapper's first show displays the ad, unlike the
        // held-back first show in the first test.
        app.getSharedPreferences("dl_ad_data", 0).edit().putInt("key_dl_vd_new_user", 1).commit();
        PromoVideoWrapper wrapper = new PromoVideoWrapper(activity, 0, 600);
        wrapper.setListener(listener);
        wrapper.load();
        await("loaded");
        wrapper.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wrapper.popup.isShowing());
        // The popup's content view is the wrapper's own container, which holds the inflated ad
        // layout.
        assertSame(wrapper.container, wrapper.popup.getContentView());
        assertEquals("Jigsaw Tales", ((TextView) wrapper.container.findViewById(R.id.tv_title)).getText().toString());
        wrapper.hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wrapper.popup.isShowing());
        // Destroyed at the end so the wrapper's popup and video do not outlive the test's
        // activity.
        wrapper.destroy();
    }
}
