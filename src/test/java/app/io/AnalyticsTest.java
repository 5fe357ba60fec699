/*
 * Robolectric tests that drive the Analytics facade against an AnalyticsServer and check what
 * reaches it. They cover event and lifecycle posts with the channel, feedback, the token and
 * client info, remote values and their cache, retrying on 503 against requeueing on 500,
 * connectivity events, the thread helpers and Event's bundle round trip. setUp runs init again
 * before each test. Assertions poll with waitFor because posts go out on the worker thread.
 */
package app.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.analytics.AnalyticsServer;
import trailer.Event;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Static, so one server and everything it recorded outlive each test; sent and dataPosts
     * search or count what earlier tests posted as well.
     */
    static AnalyticsServer server;
    Context ctx;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new AnalyticsServer();
        }
        // Reset before each test, because dpDeliversServerValueThenCachedValue sets it to blue.
        server.values.put("color", "red");
        ctx = RuntimeEnvironment.getApplication();
        Analytics.InitParams params = new Analytics.InitParams();
        params.context = ctx;
        params.sUrl = server.url();
        params.rUrl = server.url();
        params.env = "test";
        Analytics.init(params);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds, then checks once more so that a
        // timeout fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The body that carried the event with this tag, with the event under "event". */
    static JSONObject sent(String tag) {
        try {
            // Scans every recorded data body, including those from earlier tests, for the first
            // event with this tag; returns null until one arrives, which waitFor relies on.
            for (String body : server.data) {
                JSONArray events = new JSONObject(body).getJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    if (tag.equals(events.getJSONObject(i).getString("tag"))) {
                        // The whole body comes back so callers can check its top-level fields such
                        // as ch, with the matched event added under "event".
                        return new JSONObject(body).put("event", events.getJSONObject(i));
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return null;
    }

    static long dataPosts() {
        // Counts every request to /api/data, failed ones included, so retries show up as extra
        // posts.
        return server.paths.stream().filter("/api/data"::equals).count();
    }

    @Test
    public void eventsJsonAndLifecycleReachServerWithChannel() throws Exception {
        // The channel set here is expected in the ch field of later bodies, which
        // ServiceConfig.newBody reads from settings.
        Analytics.initCh(ctx, "store-a");
        Analytics.event(ctx, "level", "7");
        Analytics.json(ctx, "purchase", new JSONObject().put("sku", "gems"));
        Analytics.onStart(ctx);
        waitFor(() -> sent("level") != null && sent("purchase") != null && sent("start") != null);
        assertEquals("7", sent("level").getJSONObject("event").getString("ov"));
        assertEquals("store-a", sent("level").getString("ch"));
        // A JSON value arrives as its string form under ov and is parsed again here.
        assertEquals("gems", new JSONObject(sent("purchase").getJSONObject("event").getString("ov")).getString("sku"));
    }

    @Test
    public void feedbackReachesServer() throws Exception {
        Analytics.feedback(ctx, "too hard");
        waitFor(() -> server.feedback.stream().anyMatch(b -> b.contains("too hard")));
    }

    @Test
    public void getTKReturnsIssuedTokenAndStoresClientInfo() throws Exception {
        // The token is fetched in the background, so it is polled for.
        waitFor(() -> !TextUtils.isEmpty(Analytics.getTK(ctx)));
        assertTrue(server.tokens.contains(Analytics.getTK(ctx)));
        // The su field the server answers with is its own URL.
        assertEquals(server.url(), Analytics.gSUrl(ctx));
        assertNotNull(Analytics.getLC(ctx));
    }

    @Test
    public void dpDeliversServerValueThenCachedValue() throws Exception {
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        Analytics.dp("color", (key, value) -> got.add(value));
        assertEquals("red", got.poll(10, TimeUnit.SECONDS));
        server.values.put("color", "blue");
        got.clear();
        // The server now holds blue, yet red comes back, so the second call is served from the
        // cache.
        Analytics.dp("color", (key, value) -> got.add(value));
        assertEquals("red", got.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void postRetriesOn503AndEventsWaitOut500() throws Exception {
        server.failStatus = 503;
        // The next two data posts get 503; the post is retried within one flush, so this event
        // costs three posts: two failures and a success.
        server.failCount.set(2);
        long before = dataPosts();
        Analytics.event(ctx, "busy", "1");
        waitFor(() -> sent("busy") != null);
        assertEquals(before + 3, dataPosts());

        server.failStatus = 500;
        // A 500 is not retried: after one failed post (before + 4) the event goes back into
        // EventTracker.pending.
        server.failCount.set(1);
        Analytics.event(ctx, "broken", "2");
        waitFor(() -> dataPosts() == before + 4);
        // The flush for alive also carries the requeued broken event in the same body, so only one
        // more post is made: before + 5.
        Analytics.onAlive(ctx);
        waitFor(() -> sent("broken") != null && sent("alive") != null);
        assertEquals(before + 5, dataPosts());
    }

    @Test
    public void connectivityBroadcastReportsNetwork() throws Exception {
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the paused main looper, so it is idled before waiting.
        shadowOf(Looper.getMainLooper()).idle();
        // Either tag passes, whichever channel the reported network is.
        waitFor(() -> sent("mb") != null || sent("wf") != null);
    }

    @Test
    public void uiAndWorkerTasksRun() throws Exception {
        CountDownLatch worker = new CountDownLatch(2);
        int[] ui = new int[1];
        Analytics.postWorker(worker::countDown);
        Analytics.postWorkerDelay(worker::countDown, 50);
        Analytics.postUI(() -> ui[0]++);
        Analytics.postUIDelay(() -> ui[0]++, 100);
        // Advancing the paused main looper by 100 ms runs the immediate UI task and the one
        // delayed exactly 100 ms; worker tasks run on their own thread and are awaited on the
        // latch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, ui[0]);
        assertTrue(worker.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void eventKeepsStringAndBytesThroughBundle() {
        // Both events use data type 0; toBundle and the Bundle constructor must keep a String and
        // a byte array, negative bytes included.
        Event text = new Event(0, 0, 1, "k", 4, "v", "n");
        assertEquals("v", new Event(text.toBundle()).getValue());
        Event bytes = new Event(0, 0, 0, "k", 4, new byte[] {1, -2, 3}, "n");
        assertArrayEquals(new byte[] {1, -2, 3}, (byte[]) new Event(bytes.toBundle()).getValue());
    }
}
