/*
 * Drives ExitScene, the exit popup for placement 1301, through load, show, click, exit and cancel
 * in the app started by GameAppStart.boot. The listener appends each callback's name to events, so
 * a test can check the whole callback order as one string. loadedScene starts a load and runs the
 * main looper until "loaded" or "fail" appears in that log. MobileAds.failLoads, a static flag,
 * makes the ad loads fail; it is cleared after each test.
 */
package com.galvotor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotor.common.tough.R;
import com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game.GameAppStart;
import com.galvotor.proguard.BitmapLoader;
import com.galvotor.proguard.PrefsManager;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The exit dialog from the booted app: placement 1301 is the config's exit_ad, an AdMob ad.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitSceneTest {
    /**
     * Space-separated callback log, for example "loaded present clicked ".
     */
    final StringBuilder events = new StringBuilder();
    Activity activity;

    final ExitScene.ExitSceneListener listener = new ExitScene.ExitSceneListener() {
        @Override public void onLoaded() { events.append("loaded "); }
        @Override public void onPresent() { events.append("present "); }
        // The reason code is written straight after the word, so a failure with reason 1002 is
        // logged as "fail1002 ".
        @Override public void onFail(int reason) { events.append("fail" + reason + " "); }
        @Override public void onClicked() { events.append("clicked "); }
        @Override public void onExit() { events.append("exit "); }
        @Override public void onCancel() { events.append("cancel "); }
        @Override public void onDismissed() { events.append("dismissed "); }
    };

    @Before
    public void boot() {
        Application app = GameAppStart.boot();
        // Written right after boot and before any scene exists, so the first load of placement
        // 1301 reads it.
        PrefsManager.getInstance(app).putInt("almond_1301", Integer.MAX_VALUE);
        // setup() takes the activity through create, start and resume, so the popup has a live
        // window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void loadAgain() {
        // The flag is static, so if it stayed set every load in later tests would fail too.
        MobileAds.failLoads = false;
    }

    ExitScene loadedScene() throws InterruptedException {
        ExitScene scene = new ExitScene(activity, 1301);
        scene.setListener(listener);
        scene.load();
        // At most 250 rounds of 20 ms, about 5 s; (?s) lets . match across newlines, and each idle
        // runs whatever the load has posted to the main looper.
        for (int i = 0; i < 250 && !events.toString().matches("(?s).*(loaded|fail).*"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Returned even if neither event came, so a stalled load shows up in the test's own
        // checks.
        return scene;
    }

    @Test
    public void loadThenShowTheAdAndExit() throws Exception {
        ExitScene scene = loadedScene();
        scene.show();
        // Runs the main-looper work queued by show, so the popup and onPresent are in place before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("loaded present ", events.toString());
        assertTrue(scene.popup.isShowing());
        TextView title = scene.popup.getContentView().findViewById(R.id.ad_title);
        // The title carries the ad unit id from the config's exit_ad, which shows that the loaded
        // ad, not placeholder text, fills the view.
        assertEquals("AdMob ad ca-app-pub-3940256099942544/2247696110", title.getText().toString());
        // Images for the popup are downloaded under the activity's files directory.
        assertTrue(BitmapLoader.getInstance().downloadPath.startsWith(activity.getFilesDir().getPath()));
        assertEquals(View.VISIBLE, scene.popup.getContentView().findViewById(R.id.media_layout).getVisibility());
        assertNotNull(((ImageView) scene.popup.getContentView().findViewById(R.id.image)).getDrawable());

        // A click on the title counts as an ad click: onClicked fires, and a "tctc" row with sid
        // 1301 is stored under the "admob" tag.
        title.performClick();
        assertEquals("loaded present clicked ", events.toString());
        assertNotNull(GameAppStart.awaitStatsRow(activity, "admob", "\"key\":\"tctc\",\"sid\":1301"));
        scene.exitView.performClick();
        // idleFor moves the looper clock 200 ms ahead, so delayed exit work also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(events.toString(), events.toString().contains("exit "));
        // Once exited, the scene no longer holds the activity.
        assertEquals(null, scene.activity);
    }

    @Test
    public void cancelClosesThePopup() throws Exception {
        ExitScene scene = loadedScene();
        scene.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Taken before the cancel, because the test then checks that this same view has left its
        // window.
        View popup = scene.popup.getContentView();
        scene.cancelView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // startsWith lets later events follow "dismissed" without failing the check.
        assertTrue(events.toString(), events.toString().startsWith("loaded present cancel dismissed"));
        assertFalse(popup.isAttachedToWindow());
    }

    /** With no ad the popup still opens, its media area hidden, leaving exit and cancel. */
    @Test
    public void showWithNothingLoadedOpensThePopupWithoutAnAd() throws Exception {
        // Every ad load fails from here until the @After reset.
        MobileAds.failLoads = true;
        ExitScene scene = loadedScene();
        scene.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The failed load logs "fail" first, yet show still reports onPresent, so the log ends
        // with "present ".
        assertTrue(events.toString(), events.toString().startsWith("fail"));
        assertTrue(events.toString().endsWith("present "));
        assertTrue(scene.popup.isShowing());
        assertEquals(View.GONE, scene.popup.getContentView().findViewById(R.id.media_layout).getVisibility());
    }

    /** A load held back by game_sf_limit ends in onFail instead of leaving the scene loading. */
    @Test
    public void loadHeldBackByTheGameLimitFails() throws Exception {
        // With game_sf_limit at 5 the load is held back, and the log must start with "fail1002 ".
        PrefsManager.getInstance(activity).putInt("game_sf_limit", 5);
        ExitScene scene = loadedScene();
        assertTrue(events.toString(), events.toString().startsWith("fail1002 "));
        // The loading flag is back to false after the failure.
        assertFalse(scene.loading);
    }
}
