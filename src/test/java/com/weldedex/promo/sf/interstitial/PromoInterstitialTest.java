/*
 * Loads a promo interstitial through the booted app from a local ad server and shows it by
 * starting InterstitialActivity with the intent the ad produced. It then checks the listener
 * events, the link a click opens and what closing does. Listener events are kept as strings in
 * events and any error in error. await idles the main looper until the event or an error arrives.
 * The interstitial manager singleton is cleared before each boot, so each test loads through a
 * fresh manager.
 */
package com.weldedex.promo.sf.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.galvotor.CarpError;
import com.galvotor.common.tough.R;
import com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game.GameAppStart;
import com.galvotor.proguard.InterstitialManager;
import com.weldedex.promo.sf.stump.Data;
import com.weldedex.promo.sf.stump.IPromoAd;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The promo interstitial from the booted app, over the stand-in ad server's promo ads.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoInterstitialTest {
    Application app;
    final List<String> events = new ArrayList<>();
    /**
     * Kept instead of logged so tests can compare the exact CarpError.
     */
    CarpError error;

    final InterstitialPromoListener listener = new InterstitialPromoListener() {
        @Override public void onLoaded(IPromoAd ad) { events.add("loaded"); }
        @Override public void onError(IPromoAd ad, CarpError e) { error = e; }
        @Override public void onClicked(IPromoAd ad) { events.add("clicked"); }
        @Override public void onDisplayed(IPromoAd ad) { events.add("displayed"); }
        @Override public void onDismissed(IPromoAd ad) { events.add("dismissed"); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves the whole class; GameAppStart.server.url() gives its base for the
        // expected URLs.
        GameAppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        GameAppStart.stopServer();
    }

    @Before
    public void boot() {
        InterstitialManager.instance = null;
        app = GameAppStart.boot();
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        // Installs a package named com.android.vending on the shadow package manager before any
        // load.
        shadowOf(app.getPackageManager()).installPackage(play);
    }

    void await(String event) throws InterruptedException {
        // Up to 250 × 20 ms = 5 s, ending early on any error so a failing load does not wait out
        // the whole time.
        for (int i = 0; i < 250 && !events.contains(event) && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    PromoInterstitial load() throws InterruptedException {
        PromoInterstitial ad = new PromoInterstitial(app);
        ad.setListener(listener);
        ad.load();
        await("loaded");
        return ad;
    }

    @Test
    public void loadShowClickAndClose() throws Exception {
        PromoInterstitial ad = load();
        assertEquals(null, error);
        // A successful load leaves 3 under key_dl_is_switch_no in the dl_ad_data preferences.
        assertEquals(3, app.getSharedPreferences("dl_ad_data", 0).getInt("key_dl_is_switch_no", 0));
        assertTrue(ad.isReadyToShow());

        ad.show();
        // Showing starts an activity rather than drawing in place; the intent carries the ad's
        // Data under "ad_data".
        Intent intent = shadowOf(app).getNextStartedActivity();
        Data data = intent.getParcelableExtra("ad_data");
        assertEquals(GameAppStart.server.url() + "/img/dlis-bg", data.backgroundImage);
        // The activity is built from that same intent, so it shows the data just checked;
        // "displayed" is awaited after setup.
        ActivityController<InterstitialActivity> activity = Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
        await("displayed");
        assertEquals(Arrays.asList("loaded", "displayed"), events);

        // A tap on the root layout is the click; it opens an ACTION_VIEW intent to the ad's store
        // page.
        activity.get().findViewById(R.id.rl_parent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.puzzle.quest"), open.getData());

        activity.get().findViewById(R.id.iv_close).performClick();
        assertTrue(activity.get().isFinishing());
        activity.pause().stop().destroy();
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "dismissed"), events);
        // After it has been shown and closed, the ad is no longer ready, so each load serves one
        // show.
        assertFalse(ad.isReadyToShow());
    }

    @Test
    public void noDlIsPidIsDlSidError() throws Exception {
        // With the dl_ad_data preferences emptied, the load ends with DL_SID_ZC_ERROR rather than
        // an ad.
        app.getSharedPreferences("dl_ad_data", 0).edit().clear().commit();
        load();
        assertEquals(CarpError.DL_SID_ZC_ERROR, error);
    }
}
