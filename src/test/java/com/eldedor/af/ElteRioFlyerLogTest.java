/*
 * Robolectric tests of ElteRioFlyerLog. levelAchieved records an event and writes a behavior stats
 * row; startApp counts launches and consecutive open days and records events at some of those
 * counts. Each test starts with the PrefsManager singleton cleared and AppsFlyerLib's recorded
 * event list empty. The streak tests set the last open time before launching, to stand for
 * launches on earlier days.
 */
package com.eldedor.af;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.galvotor.proguard.PrefsManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

import static com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game.GameAppStart.awaitStatsRow;

@RunWith(RobolectricTestRunner.class)
public class ElteRioFlyerLogTest {
    private static final long HOUR = 3600_000L;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshPrefs() {
        // Clears the cached PrefsManager so this test does not start with the one an earlier test
        // used.
        PrefsManager.instance = null;
        AppsFlyerLib.getInstance().events.clear();
    }

    @Test
    public void levelAchievedGoesToAppsFlyerAndTheStats() throws Exception {
        ElteRioFlyerLog.levelAchieved(app, 4);
        ElteRioFlyerLog.levelAchieved(app, 5);
        // Level 4 records nothing; only level 5 yields an event.
        assertEquals(Arrays.asList("af_level_5"), AppsFlyerLib.getInstance().events);
        JSONObject row = new JSONObject(awaitStatsRow(app, "behavior", "afcpkey"));
        assertEquals("afcpkey", row.getString("key"));
        // The stats row keyed afcpkey carries the same event name.
        assertEquals("af_level_5", row.getString("event"));
    }

    /** A time on the day before, under 24 hours and over an hour ago. */
    private static long yesterday() {
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        // One minute before today's midnight, 23:59 yesterday.
        long t = c.getTimeInMillis() - 60_000;
        // Just after midnight, 23:59 is under an hour ago, so 23 hours ago is used; for now in
        // 00:00 to 00:59 that falls at 01:00 to 01:59 yesterday.
        return now - t >= HOUR ? t : now - 23 * HOUR;
    }

    private void launchAfterLastOpen(long lastOpen) {
        PrefsManager.getInstance(app).setLastOpenTime(lastOpen);
        ElteRioFlyerLog.startApp(app);
    }

    @Test
    public void startAppCountsLaunchesAndConsecutiveDays() {
        ElteRioFlyerLog.startApp(app);
        // A first launch starts the streak at 1.
        assertEquals(1, ElteRioFlyerHelper.getSequentOpenAppDays(app));
        launchAfterLastOpen(yesterday());
        launchAfterLastOpen(yesterday());
        ElteRioFlyerLog.startApp(app);
        assertEquals(3, ElteRioFlyerHelper.getSequentOpenAppDays(app));
        launchAfterLastOpen(System.currentTimeMillis() - 48 * HOUR);
        // Trace: launches 2 and 3 follow a last open yesterday (streak 2, then 3), launch 4 is the
        // same day, and launch 5 follows a two-day gap; counts 2 and 4 and streaks 2 and 3 are
        // recorded, count 3, count 5 and the reset are not.
        assertEquals(Arrays.asList("af_oneday_start_count_2", "af_sequent_open_days_2",
                "af_sequent_open_days_3", "af_oneday_start_count_4"), AppsFlyerLib.getInstance().events);
        assertEquals(1, ElteRioFlyerHelper.getSequentOpenAppDays(app));
        assertEquals(5, ElteRioFlyerHelper.getOpenAppNums(app));

        // A first-open time 48 hours back makes the next launch restart the count at 1.
        PrefsManager.getInstance(app).getPrefs().edit().putLong("first_open_time", System.currentTimeMillis() - 48 * HOUR).apply();
        ElteRioFlyerLog.startApp(app);
        assertEquals(1, ElteRioFlyerHelper.getOpenAppNums(app));
    }

    /** The next day counts even over 24 hours after the last open, e.g. 00:00 then 20:00 the day after. */
    @Test
    public void anOpenOnTheNextDayKeepsTheStreak() {
        ElteRioFlyerLog.startApp(app);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        // Yesterday's midnight is at least 24 hours before now, yet the streak grows, so it goes
        // by calendar day, not elapsed hours.
        launchAfterLastOpen(c.getTimeInMillis());
        assertEquals(2, ElteRioFlyerHelper.getSequentOpenAppDays(app));
    }
}
