/*
 * Checks the priority fetch that the app start runs against a local ad server. It covers the
 * stored per-placement order, the request line the server saw, and a placement load that follows
 * that order. It then calls PriorityRequestCallback directly for a failure and for a 304. The
 * priority URL is set once for the class before any boot, so the start's fetch goes to this
 * server. The download and online URLs are set again before each boot.
 */
package com.galvotor.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import com.galvotor.CarpError;
import com.galvotor.PkxListener;
import com.galvotor.PkxNative;
import com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game.GameAppStart;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import standin.AdServer;

/**
 * The priority fetch PkxAudience.init starts, against the stand-in server's priority.json.
 */
@RunWith(RobolectricTestRunner.class)
public class PriorityFetchTest {
    /**
     * Started once for the class; its requests list keeps each request line it served, in order.
     */
    static AdServer server;
    Application app;
    PkxNative loaded;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdServer.start(new File("stubs/data/adserver"));
        // Set before the first boot, so the fetch the start runs is sent here.
        RequestContext.priorityUrl = server.url() + "/priority?";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void boot() throws InterruptedException {
        RequestContext.downloadUrl = server.url() + "/native/download?";
        RequestContext.onlineUrl = server.url() + "/native/online?";
        app = GameAppStart.boot();
        // The start's fetches (Robolectric's boot and this one) end before a test begins.
        ThreadPoolExecutor pool = ThreadPoolManager.getInstance().executor;
        // Waits up to 250 × 20 ms = 5 s for the shared pool to have no active or queued work.
        for (int i = 0; i < 250 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void theStartFetchesTheOrderAPlacementLoadsWith() throws Exception {
        // The fetched order for placement 1002 is stored as source names joined by '#'.
        assertEquals("download#online", PrefsManager.getInstance(app).getPrefs().getString("priority_1002", null));
        // The failure message prints every request seen, which makes a missing or malformed query
        // easy to spot.
        assertTrue(server.requests.toString(), server.requests.stream()
                .anyMatch(r -> r.startsWith("GET /priority?license=galvotor-jigsaw-demo&pkg=" + app.getPackageName())));
        PrefsManager.getInstance(app).putInt("download_1002", Integer.MAX_VALUE);
        PkxNative pkx = new PkxNative(app, 1002);
        pkx.setPkxCarpListener(new PkxListener() {
            @Override public void onLoaded(PkxNative nativeAd) { loaded = nativeAd; }
            @Override public void onError(PkxNative nativeAd, CarpError e) { }
            @Override public void onClick(PkxNative nativeAd) { }
        });
        pkx.load();
        // Polls up to 5 s, idling the main looper each round so a listener callback posted there
        // can run.
        for (int i = 0; i < 250 && loaded == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The load took its ad from the first source in the stored order.
        assertEquals("download", pkx.getSource());
    }

    @Test
    public void aFailureRecordsTheMissReportsAndSchedulesTheNextFetch() throws Exception {
        PriorityScheduler.PriorityFetchTask task = new PriorityScheduler.PriorityFetchTask(new PriorityScheduler(app));
        // A failed fetch raises the stored failure count to 1, writes a behavior stats row
        // carrying its code -1, and leaves message 0 pending on the scheduler's handler for the
        // next fetch.
        new PriorityRequestCallback(task, SystemClock.elapsedRealtime()).onFail(-1, "Connection refused");
        assertEquals(1, PrefsManager.getInstance(app).getPrefs().getInt("priority_fetch_fail", 0));
        assertNotNull(GameAppStart.awaitStatsRow(app, "behavior", "\"co\":-1"));
        assertTrue(task.scheduler.handler.hasMessages(0));
    }

    @Test
    public void notModifiedKeepsTheServerTimeAndReschedulesWithoutAReport() throws Exception {
        PriorityScheduler.PriorityFetchTask task = new PriorityScheduler.PriorityFetchTask(new PriorityScheduler(app));
        HttpClient.ResponseData<JSONObject> data = new HttpClient.ResponseData<>();
        // The response's timestamp is what a 304 stores under "ls_priotity_server".
        data.timestamp = 42;
        new PriorityRequestCallback(task, SystemClock.elapsedRealtime()).onSuccess(304, data);
        assertEquals(42, PrefsManager.getInstance(app).getPrefs().getLong("ls_priotity_server", 0));
        assertTrue(task.scheduler.handler.hasMessages(0));
        // A null result means no behavior row with code 304 appeared, so a 304 is not reported.
        assertNull(GameAppStart.awaitStatsRow(app, "behavior", "\"co\":304"));
    }
}
