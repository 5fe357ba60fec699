/*
 * Checks that GameAnalyticsWrapper.init gives the SDK its key only once the stored config holds
 * both ga_k and ga_s, and that a level completion then reaches the SDK's event list. The static
 * SDK and settings fields are cleared first so state from earlier tests in the process cannot leak
 * in.
 */
package com.eldedor.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.gameanalytics.sdk.GameAnalytics;
import com.galvotor.proguard.SettingsStore;
import com.galvotor.stump.PkxAudience;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameAnalyticsWrapperTest {

    @Test
    public void initNeedsKeyAndSecretFromTheConfig() {
        Application app = RuntimeEnvironment.getApplication();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsStore.instance = null;
        GameAnalytics.gameKey = null;
        PkxAudience.init(app, "{\"ga_k\":\"game-key\"}");
        GameAnalyticsWrapper.init(act);
        assertNotNull(GameAnalytics.build);
        // With only ga_k stored, init is expected to set the build field but leave gameKey null.
        assertNull(GameAnalytics.gameKey);

        // This second config has only ga_s, so the assertions below rely on the earlier ga_k still
        // being in the stored config.
        PkxAudience.init(app, "{\"ga_s\":\"game-secret\"}");
        GameAnalyticsWrapper.init(act);
        assertEquals("game-key", GameAnalytics.gameKey);
        assertEquals("game-secret", GameAnalytics.secretKey);
        GameAnalyticsWrapper.levelComplete(3, 120f);
        // Level 3 with 120f is expected as the text Complete Level3 120.0, with the float printed
        // with one decimal, as the last entry of the event list.
        assertEquals("Complete Level3 120.0", GameAnalytics.events.get(GameAnalytics.events.size() - 1));
    }
}
