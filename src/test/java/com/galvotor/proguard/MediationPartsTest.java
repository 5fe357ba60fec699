/*
 * Drives the Facebook and IronSource mediation adapter classes directly, in the way the ad SDK and
 * the networks' listeners would, and checks the order of callbacks that reach the mediation side.
 * Every test feeds one Mediation recorder. It logs each callback as a short string in calls and
 * each ad object it is handed in ads, so each assertion compares a whole ordered list. Loads
 * finish on the main looper, so each step that starts one is followed by idling Robolectric's main
 * looper before anything is asserted. The initializer singleton and the two failLoads flags are
 * static, so they carry across tests and are cleared after each one.
 */
package com.galvotor.proguard;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.ads.AudienceNetworkAds;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookMediationAdapter;
import com.google.ads.mediation.facebook.FacebookRewardedAd;
import com.google.ads.mediation.facebook.rtb.FacebookRtbNativeAd;
import com.google.ads.mediation.ironsource.IronSourceAdapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.NativeAdMapper;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.ironsource.mediationsdk.IronSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of Google's Facebook and IronSource mediation adapters, called as mediation and the
 * adapters call them; Mediation below plays Google's side and notes what it hears.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationPartsTest {
    /**
     * The Robolectric application, used as the context for every adapter, task and configuration
     * below.
     */
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance per method, so each test starts with an empty recorder.
     */
    final Mediation m = new Mediation();

    @After
    public void reset() {
        // Dropping the singleton makes the next getInstance build a new initializer that has never
        // been answered.
        AdNetworkInitializer.instance = null;
        // Left true, these flags would make every load in the next test fail.
        AudienceNetworkAds.failLoads = false;
        IronSource.failLoads = false;
    }

    @Test
    public void facebookInitAnswersEveryQueuedCallerOnce() {
        FacebookAdapter adapter = new FacebookAdapter();
        // The load tasks report through the adapter's listener fields, so pointing both at the
        // recorder makes their outcome visible.
        adapter.mInterstitialListener = m;
        adapter.mNativeListener = m;
        AdNetworkInitializer init = AdNetworkInitializer.getInstance();
        // Three callers are queued under different placements before the SDK answers, so one
        // answer must reach each of them once, in queue order.
        init.initWithPlacement(ctx, "fb1", new FbInterstitialLoadTask(adapter, ctx, "fb1", null));
        init.initWithPlacement(ctx, "fb2", new NativeLoadTask(adapter, ctx, "fb2", null, new Bundle()));
        init.initWithPlacement(ctx, "fb3", new AdInitCallbackAdapter(new FacebookMediationAdapter(), m));
        // A hand-built failed result: the expected list shows the interstitial task reporting code
        // 0, the native task reporting code 0, and the init bridge prefixing the message with
        // "Initialization failed: ".
        init.onInitialized(new AudienceNetworkAds.InitResult() {
            @Override public boolean isSuccess() { return false; }
            @Override public String getMessage() { return "timeout"; }
        });
        assertEquals(asList("failed 0", "native failed 0", "Initialization failed: timeout"), m.calls);
        // After a failed answer the initializer is not marked initialized, so a later caller
        // starts initialization again.
        assertFalse(init.initialized);

        m.calls.clear();
        // A fresh initializer for the success half, so the failed answer above does not carry
        // over.
        AdNetworkInitializer.instance = null;
        AdNetworkInitializer.getInstance().initWithPlacement(ctx, "fb1", new FbInterstitialLoadTask(adapter, ctx, "fb1", null));
        AdNetworkInitializer.getInstance().initWithPlacement(ctx, "fb2", new NativeLoadTask(adapter, ctx, "fb2", null, null));
        // Idling lets the SDK finish initializing and both loads complete. No idle follows the fb3
        // call, so its "init" must be answered at once by an initializer that is already done.
        shadowOf(Looper.getMainLooper()).idle();
        AdNetworkInitializer.getInstance().initWithPlacement(ctx, "fb3", new AdInitCallbackAdapter(null, m));
        assertEquals(asList("loaded", "native loaded", "init"), m.calls);
    }

    @Test
    public void facebookRewardedLoadsAfterInitAndRewards() {
        // The recorder is the rewarded ad's load callback; onSuccess hands the recorder back, and
        // the ad then keeps it as its rewarded callback.
        FacebookRewardedAd ad = new FacebookRewardedAd(m);
        AdNetworkInitializer.getInstance().initWithPlacement(ctx, "fbv", new FacebookLoadCallback(ad, ctx, "fbv"));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(m, ad.mRewardedAdCallback);
        assertSame(ad, m.ads.get(0));
        // Each task is run directly on the test thread, so its report lands in calls before the
        // next line.
        new ClickReporter(ad).run();
        // The reward notifier reports "video complete" before the reward itself, as the expected
        // order shows.
        new RewardNotifier(ad, new DefaultRewardItem()).run();
        assertEquals(asList("success", "clicked", "video complete", "reward 1"), m.calls);

        m.calls.clear();
        // With loads failing, the SDK's load reports "Error", and a direct onFailure adds the
        // adapter's "Failed to load ad from Facebook: " prefix to the message.
        AudienceNetworkAds.failLoads = true;
        AdNetworkInitializer.getInstance().initWithPlacement(ctx, "fbv", new FacebookLoadCallback(ad, ctx, "fbv"));
        shadowOf(Looper.getMainLooper()).idle();
        new FacebookLoadCallback(ad, ctx, "fbv").onFailure("timeout");
        assertEquals(asList("Error", "Failed to load ad from Facebook: timeout"), m.calls);
    }

    @Test
    public void facebookNativeBridgesHandTheAdapterItsAd() {
        FacebookAdapter adapter = new FacebookAdapter();
        adapter.mNativeListener = m;
        // Loading a native ad through the adapter yields the mapper that the next line takes from
        // the recorder's first ad.
        adapter.createAndLoadNativeAd(ctx, "fb", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        FacebookAdapter.h h = (FacebookAdapter.h) m.ads.get(0);
        FacebookAdapter.a a = new FacebookAdapter.a();
        FacebookAdapter.f f = new FacebookAdapter.f();
        FacebookAdapter.g g = new FacebookAdapter.g();
        // All three are pointed at the same adapter, whose native listener is the recorder, so
        // their reports reach calls.
        a.this$0 = f.this$0 = g.this$0 = adapter;
        // Clearing both lists leaves only the bridges' reports for the assertions below.
        m.calls.clear();
        m.ads.clear();
        List<FacebookAdapter.e> bridges = asList(new FbNativeLoaderCallback(f, h), new NativeAdapterListener(f, a),
                new NativeLoadListener(g, h), new NativeAdListener2(g, a));
        // Each bridge reports a load on b() and a failure on a(), which gives four "native
        // loaded"/"native failed 3" pairs. The ads list follows the order of the mappers the
        // bridges were given: h, a, h, a.
        for (FacebookAdapter.e bridge : bridges) {
            bridge.b();
            bridge.a();
        }
        new FacebookVideoListener(h).onComplete(null);
        new FbMediaViewListener(a).onComplete(null);
        FacebookRtbNativeAd rtb = new FacebookRtbNativeAd();
        rtb.mNativeAdCallback = m;
        // The two native video listeners report "video end", while the RTB ad's listener reports
        // "video complete" through its mNativeAdCallback.
        new VideoViewListener(rtb).onComplete(null);
        assertEquals(asList(h, a, h, a), m.ads);
        assertEquals(asList("native loaded", "native failed 3", "native loaded", "native failed 3", "native loaded",
                "native failed 3", "native loaded", "native failed 3", "video end", "video end", "video complete"), m.calls);
    }

    @Test
    public void facebookInterstitialRendersThenShows() {
        Bundle params = new Bundle();
        // The placement reaches the renderer through the "pubid" server parameter.
        params.putString("pubid", "fbis");
        FacebookInterstitialRenderer renderer = new FacebookInterstitialRenderer(new MediationInterstitialAdConfiguration(ctx, params), m);
        renderer.render();
        shadowOf(Looper.getMainLooper()).idle();
        // A click is reported as leaving the application ("left"), not as a click.
        renderer.onAdClicked(renderer.facebookAd);
        // Showing reports "opened" and then "closed" once the looper runs.
        renderer.showAd(ctx);
        shadowOf(Looper.getMainLooper()).idle();
        // A render with failing loads ends as "No fill" on the same recorder.
        AudienceNetworkAds.failLoads = true;
        renderer.render();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("success", "left", "opened", "closed", "No fill"), m.calls);
    }

    @Test
    public void ironSourceAdapterReportsThroughItsTasks() {
        IronSourceAdapter adapter = new IronSourceAdapter();
        // The request's outcome arrives on the main looper, hence the idle before showing.
        adapter.requestInterstitialAd(ctx, m, new Bundle(), null, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        adapter.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        // Run directly, the click task reports "clicked" then "left", and the open task reports
        // "opened" then "closed".
        new IronSourceClickTask(adapter).run();
        new IronSourceOpenTask(adapter).run();
        IronSource.failLoads = true;
        // With loads failing, the request ends as "failed 3" on the interstitial listener.
        adapter.requestInterstitialAd(ctx, m, new Bundle(), null, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("loaded", "opened", "closed", "clicked", "left", "opened", "closed", "failed 3"), m.calls);
    }

    /**
     * One object implements every listener and callback type the adapters take, so it can be
     * passed anywhere. The interstitial overloads delegate to the no-argument forms, so the old
     * and new callback paths log the same strings.
     */
    static class Mediation implements MediationInterstitialListener, MediationNativeListener, InitializationCompleteCallback,
            MediationAdLoadCallback, MediationInterstitialAdCallback, MediationRewardedAdCallback, MediationNativeAdCallback {
        final List<String> calls = new ArrayList<>();
        final List<Object> ads = new ArrayList<>();

        @Override public void onAdLoaded(MediationInterstitialAdapter a) { calls.add("loaded"); }
        @Override public void onAdFailedToLoad(MediationInterstitialAdapter a, int code) { calls.add("failed " + code); }
        @Override public void onAdOpened(MediationInterstitialAdapter a) { onAdOpened(); }
        @Override public void onAdClosed(MediationInterstitialAdapter a) { onAdClosed(); }
        @Override public void onAdClicked(MediationInterstitialAdapter a) { reportAdClicked(); }
        @Override public void onAdLeftApplication(MediationInterstitialAdapter a) { onAdLeftApplication(); }
        @Override public void onAdLoaded(MediationNativeAdapter a, NativeAdMapper ad) { ads.add(ad); calls.add("native loaded"); }
        @Override public void onAdFailedToLoad(MediationNativeAdapter a, int code) { calls.add("native failed " + code); }
        @Override public void onVideoEnd(MediationNativeAdapter a) { calls.add("video end"); }
        @Override public void onInitializationSucceeded() { calls.add("init"); }
        @Override public void onInitializationFailed(String error) { calls.add(error); }
        /**
         * Returning itself makes the recorder the ad's event callback as well.
         */
        @Override public Object onSuccess(Object ad) { ads.add(ad); calls.add("success"); return this; }
        @Override public void onFailure(String error) { calls.add(error); }
        @Override public void onAdOpened() { calls.add("opened"); }
        @Override public void onAdClosed() { calls.add("closed"); }
        @Override public void onAdLeftApplication() { calls.add("left"); }
        @Override public void reportAdClicked() { calls.add("clicked"); }
        @Override public void onVideoComplete() { calls.add("video complete"); }
        /**
         * Amount and type are joined without a separator.
         */
        @Override public void onUserEarnedReward(RewardItem item) { calls.add("reward " + item.getAmount() + item.getType()); }
    }
}
