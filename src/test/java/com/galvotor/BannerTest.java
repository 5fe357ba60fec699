/*
 * Loads banners into BannerView and BannerWrapper on a booted app with a blank activity. The tests
 * check which network's view is shown, that clicks reach the listener, the stats rows and the
 * error messages. The listener counts loads and clicks into volatile fields, which await polls
 * while pumping the main looper. Static failLoads switches on both network SDKs force failures,
 * and reset turns both off after each test.
 */
package com.galvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game.GameAppStart;
import com.galvotor.proguard.PrefsManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Banners from the booted app: BannerView with the AdMob ("admobb", 1003) and IronSource ("isb",
 * 1004) placements of the config, and BannerWrapper's popup.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    Application app;
    Activity activity;
    /**
     * Volatile, so the polling loop in await reads writes made on any thread.
     */
    volatile int loaded;
    volatile int clicks;
    volatile String error;

    final BannerListener listener = new BannerListener() {
        @Override public void onLoaded() { loaded++; }
        @Override public void onError(String message) { error = message; }
        @Override public void onClick() { clicks++; }
    };

    @Before
    public void boot() {
        app = GameAppStart.boot();
        // The pull loop's sleeps race Robolectric's clock on; the banners get the longest timeout.
        PrefsManager.getInstance(app).putInt("almondb_1003", Integer.MAX_VALUE);
        // The IronSource placement gets the longest timeout too, for the same reason as
        // almondb_1003.
        PrefsManager.getInstance(app).putInt("isb_1004", Integer.MAX_VALUE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void reset() {
        MobileAds.failLoads = false;
        IronSource.failLoads = false;
    }

    /**
     * Pumps the looper and sleeps 20 ms up to 250 times. It stops once loaded reaches loads or any
     * error is set, and it never fails by itself.
     */
    void await(int loads) throws InterruptedException {
        for (int i = 0; i < 250 && loaded < loads && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    BannerView load(int pid) throws InterruptedException {
        BannerView view = new BannerView(activity);
        view.setBannerListener(listener);
        view.setPlacementIdAndLoad(pid);
        // Only the first load is awaited. After it, the view's single child is the network's
        // banner view.
        view.load();
        await(1);
        return view;
    }

    /** The banner shown is the network's view; a click on it reaches onClick. */
    void assertShownAndClicked(BannerView view, String text) {
        assertNull(error);
        assertEquals(1, loaded);
        assertEquals(1, view.getChildCount());
        // The network view's first child is expected to be a TextView carrying the banner's text.
        TextView banner = (TextView) ((android.view.ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertEquals(text, banner.getText().toString());
        banner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks);
    }

    @Test
    public void admobBannerLoadsIntoTheView() throws Exception {
        BannerView view = load(1003);
        assertTrue(view.getChildAt(0) instanceof AdView);
        assertShownAndClicked(view, "AdMob ad ca-app-pub-0000000000000000/1003");

        // Each later load shows another banner, past the few the first load pools: the source
        // keeps refilling.
        for (int i = 2; i <= 6; i++) {
            AdView shown = (AdView) view.getChildAt(0);
            view.load();
            await(i);
            assertNull(error);
            // This is an identity check: each load must replace the child with a different AdView
            // instance.
            assertTrue(shown != view.getChildAt(0));
        }
    }

    @Test
    public void ironSourceBannerLoadsIntoTheView() throws Exception {
        BannerView view = load(1004);
        assertTrue(view.getChildAt(0) instanceof IronSourceBannerLayout);
        assertShownAndClicked(view, "IronSource banner banner_1004");
        // Both the behavior row, with code 200, and the isb click row must be written for sid
        // 1004.
        assertNotNull(GameAppStart.awaitStatsRow(app, "behavior", "\"key\":\"isbe\",\"sid\":1004,\"co\":200"));
        assertNotNull(GameAppStart.awaitStatsRow(app, "isb", "\"key\":\"tctc\",\"sid\":1004"));
    }

    @Test
    public void failedLoadsEndInOnError() throws Exception {
        IronSource.failLoads = true;
        load(1004);
        // A failed IronSource load is reported straight away with NO_FILL's message.
        assertEquals(CarpError.NO_FILL.getErrorMessage(), error);

        // A failed AdMob banner leaves the source waiting: the pull loop's timeout ends it.
        error = null;
        MobileAds.failLoads = true;
        // Lowering the timeout from Integer.MAX_VALUE to 2000 lets it fire within await's polling.
        PrefsManager.getInstance(app).putInt("almondb_1003", 2000);
        load(1003);
        assertEquals(CarpError.TIME_OUT_ZC_ERROR.getErrorMessage(), error);
        assertEquals(0, loaded);
    }

    @Test
    public void wrapperShowsAndHidesItsPopup() throws Exception {
        BannerWrapper wrapper = new BannerWrapper(activity, 1003, 0);
        wrapper.setBannerListener(listener);
        wrapper.load();
        await(1);
        assertEquals(1, loaded);

        wrapper.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wrapper.popupWindow.isShowing());
        assertSame(wrapper.bannerView, wrapper.popupWindow.getContentView());
        // show() puts the wrapper's own bannerView in the popup and marks it shown.
        assertTrue(wrapper.shown);

        wrapper.hide();
        shadowOf(Looper.getMainLooper()).idle();
        // hide() keeps the popup but makes the banner GONE and the popup untouchable.
        assertEquals(View.GONE, wrapper.bannerView.getVisibility());
        assertFalse(wrapper.popupWindow.isTouchable());
        assertFalse(wrapper.shown);

        wrapper.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Only destroy() dismisses the popup.
        assertFalse(wrapper.popupWindow.isShowing());
    }
}
