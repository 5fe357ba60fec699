/*
 * Fills and shows interstitials on a booted app, with placements 1601 to 1603. The listener
 * appends each event to one string, so a test compares the exact sequence, e.g. present clicked
 * dismissed. filled waits for the placement's PkxNative to hold an ad. Tests then start the shown
 * activity by hand, count am_info behavior rows through PkxCacheProvider, and store a pro config
 * to check the interval read back. Setup replaces the video prefs holder, boots the app, sets
 * 1601's timeout and starts a blank activity.
 */
package com.galvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterio.carp.PrefsHolder;
import com.elterio.carp.VideoSdkCore;
import com.galvotor.common.tough.R;
import com.galvotor.entity.strategy.Native;
import com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game.GameAppStart;
import com.galvotor.proguard.CarpConfigStore;
import com.galvotor.proguard.PrefsManager;
import com.galvotor.stats.PkxCacheProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Interstitials from the booted app: 1601 an AdMob native shown in InterstitialAlmondActivity,
 * 1602 an AdMob interstitial, 1603 the config's hybrid placement that loads rewarded video 1604.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * Each event ends in a space, so the expected strings end in one too, e.g. fail1001 followed
     * by a space.
     */
    final StringBuilder events = new StringBuilder();
    Application app;

    final InterstitialListener listener = new InterstitialListener() {
        @Override public void onShowFail(int code) { events.append("fail" + code + " "); }
        @Override public void onPresent() { events.append("present "); }
        @Override public void onClicked() { events.append("clicked "); }
        @Override public void onDismissed() { events.append("dismissed "); }
    };

    @Before
    public void boot() {
        VideoSdkCore.prefsHolder = new PrefsHolder();
        app = GameAppStart.boot();
        // The AdMob native source gets the longest timeout so the pull loop cannot time it out
        // first.
        PrefsManager.getInstance(app).putInt("almond_1601", Integer.MAX_VALUE);
        Robolectric.buildActivity(android.app.Activity.class).setup();
    }

    Interstitial filled(int pid) throws InterruptedException {
        Interstitial interstitial = new Interstitial(app, pid);
        interstitial.setInterstitialListener(listener);
        interstitial.fill();
        // Up to 250 tries of 20 ms each, ending once the placement's PkxNative holds an ad. It
        // does not fail by itself.
        for (int i = 0; i < 250 && interstitial.getPkxNative().getTotal() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return interstitial;
    }

    @Test
    public void admobNativeShowsInTheAlmondActivity() throws Exception {
        Interstitial interstitial = filled(1601);
        interstitial.show();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialAlmondActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<InterstitialAlmondActivity> controller = Robolectric.buildActivity(InterstitialAlmondActivity.class, started).setup();
        InterstitialAlmondActivity activity = controller.get();
        // The media image loads asynchronously, so the test polls until the ImageView has a
        // drawable.
        for (int i = 0; i < 100 && ((ImageView) activity.findViewById(R.id.media_view)).getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("AdMob ad ca-app-pub-3940256099942544/1601", ((TextView) activity.findViewById(R.id.ad_title)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.media_view)).getDrawable());

        // a tap on the ad's title is AdMob's click
        activity.findViewById(R.id.ad_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing must finish the activity and bring dismissed after clicked.
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("present clicked dismissed ", events.toString());

        // the config's pro entry for 1601: 30 s between a close and the next show
        filled(1601).show();
        // A fill and show within the interval is expected to fail with code 2001 and add nothing
        // else.
        assertEquals("present clicked dismissed fail2001 ", events.toString());
    }

    /** An AdMob ad's title and image are reported twice a day, however often it is shown. */
    @Test
    public void admobAdInfoIsReportedTwiceADay() throws Exception {
        // Rows are filtered from this time on, so reports from earlier tests are not counted.
        long start = System.currentTimeMillis();
        Native ad = filled(1601).getPkxNative().getCache();
        for (int i = 0; i < 3; i++) {
            // Three registrations on one ad must still give exactly two rows.
            ad.registerViewForInteraction(new View(app));
        }
        for (int i = 0; i < 100 && amInfoRows(start) < 2; i++) {
            Thread.sleep(20);
        }
        // The extra 300 ms gives a late third row time to appear before the count is checked.
        Thread.sleep(300);
        assertEquals(2, amInfoRows(start));
    }

    /** The am_info rows reported since start: a report of an earlier test's show may land late. */
    int amInfoRows(long start) {
        int rows = 0;
        // The query selects only behavior rows whose ts is at or after start.
        try (Cursor cursor = app.getContentResolver().query(PkxCacheProvider.getContentUri(app, 4),
                null, "stype = ? AND ts >= ?", new String[]{"behavior", String.valueOf(start)}, null)) {
            while (cursor.moveToNext()) {
                // A row counts once if its content text holds the quoted am_info key.
                rows += new String(cursor.getBlob(cursor.getColumnIndexOrThrow("content"))).contains("\"am_info\"") ? 1 : 0;
            }
        }
        return rows;
    }

    @Test
    public void proConfigWithOnlyOrganicEntriesIsStored() {
        // A pro config with only an organic list must still be stored, and its 45 s interval is
        // read back under org.
        CarpConfigStore.saveProConfig(app, "{\"organic\": [{\"sid\": 1602, \"switch\": 1, \"time\": 45}]}");
        assertEquals(45, CarpConfigStore.getProIntervalTime(app, 1602, "org"));
    }

    @Test
    public void networkInterstitialShowsThroughItsStandIn() throws Exception {
        Interstitial interstitial = filled(1602);
        interstitial.show();
        shadowOf(Looper.getMainLooper()).idle();
        // No click here, so only present and dismissed are expected.
        assertEquals("present dismissed ", events.toString());
    }

    @Test
    public void showBeforeFillFails() {
        Interstitial interstitial = new Interstitial(app, 1602);
        interstitial.setInterstitialListener(listener);
        interstitial.show();
        shadowOf(Looper.getMainLooper()).idle();
        // show() with no fill is expected to fail with code 1001.
        assertEquals("fail1001 ", events.toString());
    }

    @Test
    public void hybridPlacementLoadsAndPlaysTheVideo() throws Exception {
        Interstitial interstitial = new Interstitial(app, 1603);
        interstitial.setInterstitialListener(listener);
        interstitial.fill();
        // 1603 is ready once its video ad is playable, not when a native is filled.
        for (int i = 0; i < 250 && !interstitial.videoAd.isCarpPlayable(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        interstitial.show();
        // The video finishes through the looper, so the test polls until dismissed has been
        // appended.
        for (int i = 0; i < 250 && !events.toString().contains("dismissed"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("present dismissed ", events.toString());
    }
}
