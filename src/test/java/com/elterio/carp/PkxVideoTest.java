/*
 * Tests rewarded video through each ad network's test build. Setup clears the static holders and
 * then runs GameApp's onCreate on Robolectric's application, which saves the config's video
 * placements and starts the SDK. Each test stores a sid's channel priority or re-inits PkxVideoSDK
 * with one placement. It then loads a PkxVideo and pumps the main looper until the video is
 * playable. Finally it plays on a blank activity and checks listener events, retry counts and
 * PendingAdsHolder's loaders and loaded ads. MobileAds.failLoads is static, so reset turns it off
 * after every test.
 */
package com.elterio.carp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.elterio.carp.video.CarpResult;
import com.elterio.carp.video.PkxVideo;
import com.elterio.carp.video.PkxVideoListener;
import com.elterio.carp.video.PkxVideoManager;
import com.elterio.carp.video.PkxVideoSDK;
import com.galvotor.CarpError;
import com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game.GameApp;
import com.galvotor.proguard.SdkUtils;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rewarded video from the app's config through each network's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PkxVideoTest {
    Application app;
    Activity activity;
    final List<String> heard = new ArrayList<>();
    /**
     * Records each callback as a short string, with onEnd adding the success flag and onError the
     * code, so tests can compare the sequence.
     */
    final PkxVideoListener listener = new PkxVideoListener() {
        public void onStart() { heard.add("start"); }
        public void onPlayable() { heard.add("playable"); }
        public void onCompleted() { heard.add("completed"); }
        public void onClose() { heard.add("close"); }
        public void onEnd(CarpResult result) { heard.add("end " + result.isSuccessfulView()); }
        public void onClick() { heard.add("click"); }
        public void onError(CarpError error) { heard.add("error " + error.getErrorCode()); }
    };

    /** The app's start saves the config's video placements and starts the video SDK. */
    @Before
    public void startVideo() {
        // The static holders outlive the per-test application, so they are replaced before
        // onCreate rebuilds state on it.
        VideoSdkCore.prefsHolder = new PrefsHolder();
        PendingAdsHolder.instance = null;
        app = RuntimeEnvironment.getApplication();
        ((GameApp) app).onCreate();
        // Gives playCarp a set-up activity to show from.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void reset() {
        MobileAds.failLoads = false;
    }

    void saveSid(int sid, String... priority) {
        // JSONArray does the quoting. For example, saveSid(1209, "facebook") stores
        // {"sid":1209,"priority":["facebook"]}.
        SdkUtils.saveSid(app, sid, "{\"sid\":" + sid + ",\"priority\":" + new JSONArray(Arrays.asList(priority)) + "}");
    }

    /**
     * Waits for playable but never fails, so tests whose loads are meant to fail still get the
     * video back.
     */
    PkxVideo load(int sid) {
        PkxVideo video = PkxVideoManager.getVideo(app, sid);
        video.setListener(listener);
        video.load();
        idleUntil(() -> video.isCarpPlayable());
        return video;
    }

    /**
     * Tries up to 200 times at 10 ms each. It wraps InterruptedException so that callers need no
     * throws clause.
     */
    void idleUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void eachNetworkLoadsShowsAndRewards() {
        // Walks sids 1201 to 1205 of the app's config, one full load, play and end per sid. heard
        // is cleared each round.
        for (int sid = 1201; sid <= 1205; sid++) {
            heard.clear();
            PkxVideo video = load(sid);
            assertTrue("sid " + sid, video.isCarpPlayable());
            video.playCarp(activity);
            idleUntil(() -> heard.contains("end true"));
            // The sublist starts one entry before start, so the event just before start must be
            // playable. For example, indices 0 to 4 of [playable, start, completed, close, end
            // true].
            assertEquals("sid " + sid, Arrays.asList("playable", "start", "completed", "close", "end true"),
                    heard.subList(heard.indexOf("start") - 1, heard.indexOf("end true") + 1));
        }
    }

    /** Each test below takes its own sid: PkxVideoManager keeps a sid's video for the process. */
    @Test
    public void noReadyAdIsNotPlayableAndReportsTheError() {
        // With every AdMob load failing, the single amid placement never gets a ready ad.
        MobileAds.failLoads = true;
        PkxVideoSDK.init(app, "{\"video\":[{\"pid\":1207,\"amid\":\"am1207\"}]}");
        PkxVideo video = load(1207);
        assertFalse(video.isCarpPlayable());
        video.playCarp(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Playing with no ready ad is expected to report error 3 and never start.
        assertTrue(heard.contains("error 3"));
        assertFalse(heard.contains("start"));
    }

    @Test
    public void failedLoadsRetryUpToTheLimitAndSuccessResetsTheCount() {
        MobileAds.failLoads = true;
        PkxVideoSDK.init(app, "{\"video\":[{\"pid\":1208,\"amid\":\"am1208\"}]}");
        load(1208);
        // no stored priority: the default channel
        RewardAdLoader<RewardAdSource> loader = PendingAdsHolder.getInstance().loaders.get("1208_admobv");
        // Ten seconds of looper time let the scheduled retries run. The failure count is expected
        // to end one past getRetryLimit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(loader.getRetryLimit() + 1, loader.loadFailCount);
        MobileAds.failLoads = false;
        // A manual request with loads now succeeding must put the count back to 0.
        loader.requestLoad();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, loader.loadFailCount);
    }

    @Test
    public void facebookLoadsAgainAfterAShow() {
        saveSid(1209, "facebook");
        PkxVideoSDK.init(app, "{\"video\":[{\"pid\":1209,\"fbid\":\"fb1209\"}]}");
        PkxVideo video = load(1209);
        video.playCarp(activity);
        idleUntil(() -> heard.contains("end true"));
        // Right after the show the ad is used up. The 9 s idle lets the reload run until the video
        // is playable again.
        assertFalse(video.isCarpPlayable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        idleUntil(video::isCarpPlayable);
        assertTrue(video.isCarpPlayable());
    }

    @Test
    public void priorityPicksTheFirstReadyChannelAndRainbowShowsOnce() throws Exception {
        saveSid(1210, "unity", "admobv", "facebook");
        PkxVideoSDK.init(app, "{\"video\":[{\"pid\":1210,\"amid\":\"am1210\",\"fbid\":\"fb1210\"}]}");
        PkxVideo video = load(1210);
        PendingAdsHolder holder = PendingAdsHolder.getInstance();
        // unity has no id in this placement, so only admobv and facebook get loaders. The wait is
        // for both to have loaded.
        idleUntil(() -> holder.loadedAds.size() == 2);
        assertEquals(2, holder.loaders.size());
        List<String> priority = Arrays.asList("admobv", "facebook");
        // peek answers the first channel in the given list that has a loaded ad.
        assertEquals("admobv", holder.peek(1210, priority).getId());
        // With a rainbow priority and an SDK callback set, the play must still make one show:
        // start and startShow each appear once.
        video.setRainbowPriority(Arrays.asList("fv"));
        PkxVideoSDK.setCallback(new PkxVideoSDK.Callback() {
            public void onClick(int sid, String rName) { }
            public void onStartShow() { heard.add("startShow"); }
        });
        video.playCarp(activity);
        // The callback is cleared straight after the play, so it cannot record startShow in later
        // tests.
        PkxVideoSDK.setCallback(null);
        idleUntil(() -> heard.contains("close"));
        assertEquals(1, heard.stream().filter("start"::equals).count());
        assertEquals(1, heard.stream().filter("startShow"::equals).count());
        // After the show, admobv still answers first and no 1210_facebook entry is left in
        // loadedAds.
        assertEquals("admobv", holder.peek(1210, priority).getId());
        assertFalse(holder.loadedAds.containsKey("1210_facebook"));
    }
}
