/*
 * Loads native ads through PkxNative from a booted app, with the download and online URLs pointed
 * at an AdServer that serves files from stubs/data/adserver. Each test loads a placement, pumps
 * the main looper until the listener reports a load or an error, then checks the ad's fields, the
 * requests the server saw and the stats rows. Some tests also check clicks that open the store or
 * show a toast. Other tests drive the pull controllers directly: one loads without a callback, and
 * one destroys the controllers. Setup installs com.android.vending so that store links resolve to
 * it.
 */
package com.galvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game.GameAppStart;
import com.galvotor.proguard.NativePullController;
import com.galvotor.proguard.PkxController;
import com.galvotor.proguard.PrefsManager;
import com.galvotor.proguard.RequestContext;
import com.galvotor.proguard.SettingsStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import standin.AdServer;

/**
 * Native ads from the booted app: PkxNative over the stand-in ad server's data files.
 */
@RunWith(RobolectricTestRunner.class)
public class PkxNativeTest {
    /**
     * One server for the whole class. The static request URLs are pointed at it again before each
     * test.
     */
    static AdServer server;
    Application app;
    PkxNative loaded;
    CarpError error;
    int clicks;

    final PkxListener listener = new PkxListener() {
        @Override public void onLoaded(PkxNative nativeAd) { loaded = nativeAd; }
        // Only the last error is kept, and tests compare it to CarpError constants.
        @Override public void onError(PkxNative nativeAd, CarpError e) { error = e; }
        @Override public void onClick(PkxNative nativeAd) { clicks++; }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdServer.start(new File("stubs/data/adserver"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The SDK's singletons outlive Robolectric's per-test app: start them again on this one. */
    @Before
    public void boot() {
        app = GameAppStart.boot();
        // Robolectric's SystemClock.sleep only moves its clock on (about an hour a second in the
        // pull loop), so the sources get the longest timeout, which the server's answer beats.
        for (String source : new String[]{"download_1001", "download_1002", "online_1002"}) {
            PrefsManager.getInstance(app).putInt(source, Integer.MAX_VALUE);
        }
        // These URLs are static, so each test sets them again, and a test may change downloadUrl
        // for itself.
        RequestContext.downloadUrl = server.url() + "/native/download?";
        RequestContext.onlineUrl = server.url() + "/native/online?";
        // With com.android.vending installed, a store link is expected to open in that package.
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(play);
    }

    PkxNative load(int pid) throws InterruptedException {
        PkxNative pkx = new PkxNative(app, pid);
        pkx.setPkxCarpListener(listener);
        pkx.load();
        // Waits up to 250 times 20 ms for either callback. It never fails by itself.
        for (int i = 0; i < 250 && loaded == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return pkx;
    }

    @Test
    public void loadShowAndClickAnAdOfTheServer() throws Exception {
        PkxNative pkx = load(1001);
        // The message shows the error's code and text if an error arrived.
        assertNull(error == null ? null : error.getErrorCode() + " " + error.getErrorMessage(), error);
        assertEquals(pkx, loaded);
        assertEquals("Jigsaw Masters", pkx.getTitle());
        assertEquals("Relaxing jigsaw puzzles", pkx.getShortDesc());
        assertEquals(server.url() + "/img/icon-501.png", pkx.getIconUrl());
        assertEquals(4.5f, pkx.getRatings(), 0f);
        assertEquals(PkxNative.CHANNEL_TYPE_DL, pkx.getAdChannelType());
        assertEquals("download", pkx.getSource());
        // The first request must be the download call for sid 1001 with the app's license.
        assertTrue(server.requests.get(0), server.requests.get(0).matches("GET /native/download\\?license=galvotor-jigsaw-demo&.*sid=1001.*"));

        View view = new View(app);
        pkx.registerViewForInteraction(view);
        assertTrue(pkx.hasShown());
        // The show row must name the sid, the ad id 501 and the answer's log id.
        String show = GameAppStart.awaitStatsRow(app, "native", "\"key\":\"show\"");
        assertTrue(show, show.contains("\"sid\":1001") && show.contains("\"ids\":[501]") && show.contains("\"logid\":\"dl-1\""));

        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The click is expected to open the store link in com.android.vending.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.jigsaw.masters"), open.getData());
        assertEquals("com.android.vending", open.getPackage());
        assertNotNull(GameAppStart.awaitStatsRow(app, "native", "\"key\":\"tctp\""));
    }

    /** A Facebook ad shows in the card through PkxMediaView and takes a tap on the card. */
    @Test
    public void facebookAdShowsThroughPkxMediaViewAndTakesAClick() throws Exception {
        // Adds placement 1005 with facebook as its default, so the load goes to that channel.
        SettingsStore.getInstance(app).parseJson("{\"native\": [{\"pid\": 1005, \"defPri\": \"facebook\", \"fbids\": [\"fb-1005\"]}]}");
        PrefsManager.getInstance(app).putInt("filbert_1005", Integer.MAX_VALUE);
        PkxNative ad = load(1005);
        assertEquals(PkxNative.CHANNEL_TYPE_FB, ad.getAdChannelType());

        LinearLayout card = new LinearLayout(app);
        TextView title = new TextView(app);
        PkxMediaView mediaView = new PkxMediaView(app);
        card.addView(title);
        card.addView(mediaView);
        mediaView.setFiData(ad.getRealSource());
        // The card is registered with the media view and the title as its clickable views.
        ad.registerViewForInteraction(card, Arrays.asList(mediaView.getFBMediaView(ad.getRealSource()), title));
        assertNotNull(GameAppStart.awaitStatsRow(app, "facebook", "\"sid\":1005"));

        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks);
    }

    @Test
    public void aBrowserAdWithNoBrowserShowsTheToast() throws Exception {
        // Showing the first ad makes the second load, with loaded reset, expected to return the
        // next ad, Word Garden.
        load(1001).registerViewForInteraction(new View(app));
        loaded = null;
        PkxNative pkx = load(1001);
        assertEquals("Word Garden", pkx.getTitle());
        View view = new View(app);
        pkx.registerViewForInteraction(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No activity is started, and the toast's text view must show the same text as the toast.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(com.galvotor.common.tough.R.string.fi_no_browser_play), ShadowToast.getTextOfLatestToast());
        TextView text = ShadowToast.getLatestToast().getView().findViewById(com.galvotor.common.tough.R.id.toast_message);
        assertEquals(ShadowToast.getTextOfLatestToast(), text.getText().toString());
    }

    @Test
    public void onlineComesFirstOnAnOnlineDownloadPlacement() throws Exception {
        PkxNative pkx = load(1002);
        assertEquals("Block Tower", pkx.getTitle());
        assertEquals("online", pkx.getSource());
        // For 1002, the online request with page size and number 1 must be made, and its ad must
        // win.
        assertTrue(server.requests.toString(), server.requests.stream()
                .anyMatch(r -> r.matches("GET /native/online\\?.*&ps=1&pn=1&sid=1002&sType=online.*")));
    }

    @Test
    public void emptyServerAnswerEndsInOnError() throws Exception {
        // An empty answer is expected to end in NO_FILL with no load.
        RequestContext.downloadUrl = server.url() + "/native/empty?";
        load(1001);
        assertNull(loaded);
        assertEquals(CarpError.NO_FILL, error);
    }

    /** A load that finds its ad while no callback is set still ends, so the next load delivers. */
    @Test
    public void aLoadWithoutCallbackEndsAndTheNextOneDelivers() throws Exception {
        NativePullController controller = (NativePullController) PullRequestController.getInstance(app).getPullController(1001, 1);
        controller.load();
        // Polls while preloading holds, so the next load starts after this one has ended.
        for (int i = 0; i < 250 && controller.preloading; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        PkxNative pkx = load(1001);
        assertEquals(pkx, loaded);
        assertEquals("Jigsaw Masters", pkx.getTitle());
    }

    /** Destroying the registry's controllers ends each one's thread. */
    @Test
    public void destroyEndsTheControllerThread() throws Exception {
        PkxController controller = (PkxController) PullRequestController.getInstance(app).getDLPullController(1007);
        PullRequestController.getInstance(app).clearCache();
        // The controller's thread is expected to end within 2 s of clearCache.
        controller.thread.join(2000);
        assertFalse(controller.thread.isAlive());
    }

    @Test
    public void unknownPlacementIsMissingProperties() throws Exception {
        // 4242 is not in the config, so fill is expected to fail with MISSING_PROPERTIES.
        PkxNative pkx = new PkxNative(app, 4242);
        pkx.setPkxCarpListener(listener);
        pkx.fill();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CarpError.MISSING_PROPERTIES, error);
        String fill = GameAppStart.awaitStatsRow(app, "behavior", "\"key\":\"is_fill\"");
        // The is_fill behavior row must name sid 4242 and carry info 902.
        assertTrue(fill, fill.contains("\"sid\":4242") && fill.contains("\"info\":\"902\""));
    }
}
