/*
 * Shared helpers for the other tests, plus tests of the app start itself. startServer serves files
 * from stubs/data/adserver and points the SDK's static request URLs at that server; boot clears
 * the SDK singletons and runs GameApp.onCreate again; awaitStatsRow polls the stats table through
 * PkxCacheProvider. Tests that make network requests call startServer before boot, and
 * awaitStatsRow only finds rows written after a boot. Its own tests check the placements and
 * license that the app's config gives, and that a reported event reaches the stats table.
 */
package com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.galvotor.PullRequestController;
import com.galvotor.proguard.DownloadAdLoader;
import com.galvotor.proguard.PrefsManager;
import com.galvotor.proguard.RequestContext;
import com.galvotor.proguard.SettingsStore;
import com.galvotor.stats.PkxCacheProvider;
import com.galvotor.stats.ToolStatsCore;
import com.galvotor.stump.PkxAudience;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

import standin.AdServer;

/**
 * The start: Robolectric boots GameApp from the manifest, with the stand-in ad server running.
 * Run alone (see README) it prints what the SDK does.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAppStart {
    /**
     * Static so other test classes can read url() and the request log.
     */
    public static AdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdServer.start(new File("stubs/data/adserver"));
        System.out.println("stand-in ad server at " + server.url());
        // These URLs are static fields, so every later request in the JVM goes to this server
        // until a test changes them.
        RequestContext.downloadUrl = server.url() + "/native/download?";
        RequestContext.onlineUrl = server.url() + "/native/online?";
        RequestContext.priorityUrl = server.url() + "/priority?";
        DownloadAdLoader.baseUrl = server.url() + "/slot/getDlAd?";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Starts the app on Robolectric's new Application; the SDK's singletons outlive the last one, so they go first. */
    public static Application boot() {
        // Cleared before onCreate so each getInstance builds a new singleton bound to the new
        // Application, instead of keeping the last test's context and state.
        SettingsStore.instance = null;
        PrefsManager.instance = null;
        ToolStatsCore.instance = null;
        RequestContext.instance = null;
        PullRequestController.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        ((GameApp) app).onCreate();
        return app;
    }

    /** Polls the srecord table through the provider's URI until a row of that tag shows up. */
    public static String awaitStatsRow(Context context, String tag) throws InterruptedException {
        // An empty part matches any row, since every string contains "".
        return awaitStatsRow(context, tag, "");
    }

    /** The newest row of that tag whose JSON contains part, polled as above. */
    public static String awaitStatsRow(Context context, String tag, String part) throws InterruptedException {
        // Up to 200 tries 20 ms apart, about 4 s, then null.
        for (int i = 0; i < 200; i++) {
            try (Cursor cursor = context.getContentResolver().query(PkxCacheProvider.getContentUri(context, 4),
                    null, "stype = ?", new String[]{tag}, "_id DESC")) {
                while (cursor.moveToNext()) {
                    // The content column holds the row's JSON as a UTF-8 blob.
                    String row = new String(cursor.getBlob(cursor.getColumnIndexOrThrow("content")), StandardCharsets.UTF_8);
                    if (row.contains(part)) {
                        return row;
                    }
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void bootInitializesPlacementsAndStoresStats() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore store = SettingsStore.getInstance(app);
        System.out.println("placements: " + store.pidSet + ", license " + store.getLicense());
        // The full set of placements that the app's config declares.
        assertEquals(new HashSet<>(Arrays.asList(1001, 1002, 1003, 1004, 1101, 1201, 1202, 1203, 1204, 1205, 1206, 1301, 1401, 1501, 1601, 1602, 1604)), store.pidSet);
        assertEquals("download", store.defaultPriorities.get(1001));
        assertEquals("galvotor-jigsaw-demo", store.getLicense());

        ToolStatsCore.getInstance(app).reportEvent("behavior", "{\"key\":\"start\"}", 1);
        String row = awaitStatsRow(app, "behavior", "start");
        System.out.println("stats row: " + row);
        // The stored content is the JSON string exactly as it was passed to reportEvent.
        assertEquals("{\"key\":\"start\"}", row);
        // The SDK's init marks itself done with pkx_audience_init = 1 in video_pref_def.
        assertEquals(1, app.getSharedPreferences("video_pref_def", 0).getInt("pkx_audience_init", 0));
    }

    @Test
    public void emptyConfigLeavesEveryPlacementUnknown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.instance = null;
        // An empty config string gives no placement, but stats still get stored, as the next lines
        // check.
        PkxAudience.init(app, "");
        assertTrue(SettingsStore.getInstance(app).pidSet.isEmpty());
        ToolStatsCore.getInstance(app).reportEvent("native", "{\"key\":\"empty\"}", 0);
        assertEquals("{\"key\":\"empty\"}", awaitStatsRow(app, "native"));
    }
}
