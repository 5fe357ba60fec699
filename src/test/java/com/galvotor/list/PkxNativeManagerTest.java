/*
 * Loads native list ads for placement 1101 with PkxNativeManager from the ad server that
 * GameAppStart starts once for the class. load() builds a manager for 3 ads, stores onLoaded's
 * list or onError's error in fields, runs the main looper until one arrives, then destroys the
 * manager. Tests set RequestContext.downloadUrl to /native/download or /native/empty to choose
 * whether the server gives ads. titles() sorts "source: title" strings, so the order ads arrive in
 * does not matter.
 */
package com.galvotor.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;
import com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game.GameAppStart;
import com.galvotor.proguard.PrefsManager;
import com.galvotor.proguard.RequestContext;
import com.galvotor.proguard.SettingsStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native lists from the booted app: PkxNativeManager for the config's list placement 1101.
 */
@RunWith(RobolectricTestRunner.class)
public class PkxNativeManagerTest {
    /**
     * loaded, error and clicks start empty in each test, since JUnit makes a new instance for each
     * test method.
     */
    Application app;
    List<Native> loaded;
    CarpError error;
    int clicks;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, before any boot, so the SDK's request URLs point at it.
        GameAppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        GameAppStart.stopServer();
    }

    @Before
    public void boot() {
        app = GameAppStart.boot();
        // The poll loop's SystemClock.sleep only moves Robolectric's clock on: give the sources
        // the longest wait, which the answers beat.
        PrefsManager.getInstance(app).putInt("download_1101", Integer.MAX_VALUE);
        PrefsManager.getInstance(app).putInt("filbert_1101", Integer.MAX_VALUE);
        // Each test starts from the endpoint that returns ads; tests that want none repoint it
        // afterwards.
        RequestContext.downloadUrl = GameAppStart.server.url() + "/native/download?";
    }

    PkxNativeManager load() throws InterruptedException {
        // The third argument is 3, and each test below expects three ads.
        PkxNativeManager manager = new PkxNativeManager(app, 1101, 3);
        manager.setListener(new ListArrivalListener() {
            @Override public void onLoaded(List<Native> ads) { loaded = ads; }
            @Override public void onError(CarpError e) { error = e; }
        });
        manager.load();
        // Waits at most 250 rounds of 20 ms, about 5 s, for either callback.
        for (int i = 0; i < 250 && loaded == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Destroyed right after the result, so the first test can check that the worker thread
        // ends.
        manager.destroy();
        return manager;
    }

    List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Native ad : loaded) {
            titles.add(ad.getAdSource() + ": " + ad.getAdTitle());
        }
        // A null comparator sorts by the strings' natural order.
        titles.sort(null);
        return titles;
    }

    @Test
    public void loadGivesTheServersAds() throws Exception {
        PkxNativeManager manager = load();
        // If an error came, its message becomes the assertion message.
        assertNull(error == null ? null : error.getErrorMessage(), error);
        assertEquals(Arrays.asList("download: Jigsaw Masters", "download: Tile Match", "download: Word Garden"), titles());
        // The server's request log must hold a download request with sid=1101 in its query string.
        assertTrue(GameAppStart.server.requests.toString(), GameAppStart.server.requests.stream()
                .anyMatch(r -> r.matches("GET /native/download\\?.*sid=1101.*")));
        // Destroyed, the manager leaves no worker thread behind.
        manager.workerThread.join(1000);
        assertFalse(manager.workerThread.isAlive());
    }

    /** With list ids set and no ads from the server, Facebook's ads come; a shown one reports its clicks. */
    @Test
    public void facebookIdsBringFacebookAds() throws Exception {
        // The list ids are stored as a JSON array string.
        SettingsStore.getInstance(app).listFbIds.put(1101, "[\"fb-list\"]");
        // The empty endpoint leaves no server ads, so the ads have to come from the list ids.
        RequestContext.downloadUrl = GameAppStart.server.url() + "/native/empty?";
        load();
        // Three ads named after the id "fb-list" and numbered 1 to 3.
        assertEquals(Arrays.asList("facebook: Facebook ad fb-list 1", "facebook: Facebook ad fb-list 2",
                "facebook: Facebook ad fb-list 3"), titles());
        Native ad = loaded.get(0);
        ad.setPkxCarpListener(new PkxDataCallBack() {
            @Override public void onLoaded(Native n) { }
            @Override public void onError(CarpError e) { }
            @Override public void onClick() { clicks++; }
        });
        View view = new View(app);
        // After registration a click on the view reaches onClick, and a "show" row with sid 1101
        // is stored under the "facebook" tag.
        ad.registerViewForInteraction(view);
        view.performClick();
        assertEquals(1, clicks);
        String show = GameAppStart.awaitStatsRow(app, "facebook", "\"key\":\"show\"");
        assertTrue(show, show.contains("\"sid\":1101"));
    }

    @Test
    public void serverWithoutAdsEndsInOnError() throws Exception {
        RequestContext.downloadUrl = GameAppStart.server.url() + "/native/empty?";
        load();
        assertNull(loaded);
        // An empty answer with no other source ends in TIME_OUT_ZC_ERROR rather than an empty
        // list.
        assertEquals(CarpError.TIME_OUT_ZC_ERROR, error);
    }
}
