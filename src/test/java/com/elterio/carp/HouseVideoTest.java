/*
 * Runs download-channel rewarded video end to end under Robolectric. Each test boots the app
 * against the GameAppStart server, stores sid priorities, starts PkxVideoSDK from the bundled
 * config and waits for VideoCache's disk cache. The first two tests load a PkxVideo and pump the
 * main looper until listener events arrive. They then check the started activities, the view tree,
 * stats rows and the exact event order. The third test calls VideoCache directly against its own
 * AdServer over a temporary folder: one download that fails, then a retry that succeeds.
 */
package com.elterio.carp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elterio.carp.video.CarpResult;
import com.elterio.carp.video.PkxVideo;
import com.elterio.carp.video.PkxVideoListener;
import com.elterio.carp.video.PkxVideoManager;
import com.elterio.carp.video.PkxVideoSDK;
import com.elterio.carp.video.R;
import com.elterio.carp.video.VideoFullScreenActivity;
import com.galvotor.CarpError;
import com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game.GameAppStart;
import com.galvotor.proguard.PrefsManager;
import com.galvotor.proguard.RequestContext;
import com.galvotor.proguard.SdkUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.AdServer;

/** House video ads: a "download" sid's videos from the stand-in server, played in VideoFullScreenActivity. */
@RunWith(RobolectricTestRunner.class)
public class HouseVideoTest {
    Application app;
    /**
     * Each callback adds a short string here, so a test can compare the whole event order at once.
     * For example, a good view ends in end true.
     */
    final List<String> heard = new ArrayList<>();
    final PkxVideoListener listener = new PkxVideoListener() {
        public void onStart() { heard.add("start"); }
        public void onPlayable() { heard.add("playable"); }
        public void onCompleted() { heard.add("completed"); }
        public void onClose() { heard.add("close"); }
        // Adds whether the view counted as successful, as end true or end false.
        public void onEnd(CarpResult result) { heard.add("end " + result.isSuccessfulView()); }
        public void onClick() { heard.add("click"); }
        // Adds the numeric code, e.g. error 1001, so tests can match it as text.
        public void onError(CarpError error) { heard.add("error " + error.getErrorCode()); }
    };

    /**
     * Gives the third test a fresh, empty root for its AdServer, which is removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        // One server is started for the whole class and shared by every test, and stopServer ends
        // it after the last test.
        GameAppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        GameAppStart.stopServer();
    }

    /** The app boots, then its video config goes in as CarpConfigStore.saveVideoConfig would. */
    @Before
    public void boot() throws Exception {
        // The static holders outlive Robolectric's per-test application, so they are replaced
        // before boot rebuilds the SDK's state.
        VideoSdkCore.prefsHolder = new PrefsHolder();
        PendingAdsHolder.instance = null;
        app = GameAppStart.boot();
        String config;
        try (InputStream in = app.getAssets().open("pkx_config.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // asset as one string.
            config = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // Both sids list only the download channel. 1206 is expected to find a video on the server
        // and 1211 none.
        SdkUtils.saveSid(app, 1206, "{\"sid\":1206,\"priority\":[\"download\"]}");
        SdkUtils.saveSid(app, 1211, "{\"sid\":1211,\"priority\":[\"download\"]}");
        PkxVideoSDK.init(app, config);
        // Without this wait, a load or download could run before VideoCache has its disk cache.
        idleUntil(() -> VideoCache.getInstance().diskCache != null);
        // Every media source reports a 5000 ms duration, so the 6 s idle in the first test carries
        // playback past its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /**
     * Sets both per-sid timeouts, then attaches the listener before load() so that no early
     * callback is lost.
     */
    PkxVideo load(int sid) {
        // the native list's sources get the longest wait, which the server's answer beats
        PrefsManager.getInstance(app).putInt("download_" + sid, Integer.MAX_VALUE);
        PrefsManager.getInstance(app).putInt("filbert_" + sid, Integer.MAX_VALUE);
        PkxVideo video = PkxVideoManager.getVideo(app, sid);
        video.setListener(listener);
        video.load();
        return video;
    }

    /**
     * Pumps the main looper and sleeps 10 ms up to 300 times, about 3 s of wall time. It returns
     * as soon as done holds and never fails by itself, so callers assert afterwards.
     */
    void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void downloadSidCachesAVideoPlaysItToTheEndAndOpensTheAd() throws Exception {
        PkxVideo video = load(1206);
        idleUntil(video::isCarpPlayable);
        assertTrue(heard.toString(), video.isCarpPlayable());
        // A playable video must have fetched its file from the server first.
        assertTrue(GameAppStart.server.requests.contains("GET /video/promo.mp4"));

        // playCarp only starts the activity. Robolectric records the intent, and the test builds
        // the activity from it itself.
        video.playCarp(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoFullScreenActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoFullScreenActivity> controller = Robolectric.buildActivity(VideoFullScreenActivity.class, intent).setup();
        VideoFullScreenActivity activity = controller.get();
        // Six seconds of looper time pass the 5000 ms duration set in boot, so playback can reach
        // completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        idleUntil(() -> heard.contains("completed"));

        // the skip button, last on the video, shows the end card below it
        ViewGroup videoLayer = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.root_container)).getChildAt(4);
        // Index 4 of root_container is taken as the video layer. Changing the layout's child order
        // breaks this lookup.
        videoLayer.getChildAt(videoLayer.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, videoLayer.getVisibility());
        assertEquals("Jigsaw Masters", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // With com.android.vending installed, the button's click is expected to start an
        // ACTION_VIEW intent.
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(play);
        activity.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // end true is awaited only after the activity has been paused, stopped and destroyed.
        controller.pause().stop().destroy();
        idleUntil(() -> heard.contains("end true"));
        // the download rows name the ad by its id and the answer's log id
        String row = GameAppStart.awaitStatsRow(app, "download", "\"ids\"");
        assertTrue(row, row.contains("\"ids\":[501]") && row.contains("\"logid\":\"dl-1\""));
        row = GameAppStart.awaitStatsRow(app, "behavior", "\"key\":\"vde\"");
        assertTrue(row, row.contains("\"id\":501") && row.contains("\"logid\":\"dl-1\""));
        // the next ad is playable again once the shown one is taken
        heard.removeIf("playable"::equals);
        assertEquals(Arrays.asList("start", "completed", "click", "close", "end true"), heard);
    }

    @Test
    public void sidWithoutVideosReportsTheError() throws Exception {
        // Pointing the download URL at the online endpoint is expected to leave sid 1211 without
        // videos. The finally block restores it because the field is static and shared with later
        // tests.
        RequestContext.downloadUrl = GameAppStart.server.url() + "/native/online?";
        try {
            load(1211);
            // Up to six rounds of 26 s of looper time, stopping at the first event, so any
            // timeouts scheduled on the main looper can fire.
            for (int i = 0; i < 6 && heard.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
                idleUntil(() -> !heard.isEmpty());
            }
        } finally {
            RequestContext.downloadUrl = GameAppStart.server.url() + "/native/download?";
        }
        // Only error code 1001 is expected: no playable, start or end.
        assertEquals(Arrays.asList("error 1001"), heard);
    }

    /** The cache fetches a video that failed once on the next try, and one over 21 MB reports its progress to the end. */
    @Test
    public void aVideoThatFailedOnceDownloadsOnTheNextTryWithItsProgressToTheEnd() throws Exception {
        // The folder starts empty, so the first request for big.mp4 is expected to fail.
        AdServer server = AdServer.start(folder.getRoot());
        try {
            String url = server.url() + "/big.mp4";
            assertEquals("error", download(url, new ArrayList<>()));
            // 22 MB of zeros, over the 21 MB the test names, is written only after the failure, so
            // the same URL succeeds on the retry.
            Files.write(folder.getRoot().toPath().resolve("big.mp4"), new byte[22 * 1024 * 1024]);
            List<Integer> progress = new ArrayList<>();
            assertEquals("complete", download(url, progress));
            // The last progress value reported must be 100.
            assertEquals(100, (int) progress.get(progress.size() - 1));
        } finally {
            server.stop();
        }
    }

    /**
     * Bridges the callbacks to a queue and returns the first outcome, complete or error. It
     * returns null if neither arrives within 60 s. Progress percentages are appended in the order
     * they arrive.
     */
    String download(String url, List<Integer> progress) throws InterruptedException {
        BlockingQueue<String> result = new LinkedBlockingQueue<>();
        VideoCache.getInstance().download(url, new VideoCache.DownloadCallback() {
            public void onComplete(String key, int size, boolean cached) { result.add("complete"); }
            public void onProgress(int percent) { progress.add(percent); }
            public void onError(Object info) { result.add("error"); }
        });
        return result.poll(60, TimeUnit.SECONDS);
    }
}
