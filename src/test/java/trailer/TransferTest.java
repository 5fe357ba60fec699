/*
 * Each test starts a loopback HTTP server on a free port and drives DownloadTask or PostTask
 * against it by calling run directly, so every request finishes before the asserts. Handlers serve
 * 10000 seeded bytes and log each request's Range header into ranges. From that log the tests
 * check resuming from a partial file, restarting after a refused range, following a redirect into
 * memory, and a post echo.
 */
package trailer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    final byte[] content = new byte[10000];
    /**
     * The server answers on its own thread while the test thread reads, so the list must be safe
     * for concurrent use.
     */
    final List<String> ranges = new CopyOnWriteArrayList<>();
    HttpServer server;
    String base;
    Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Serves content at /file (honouring Range), redirects /old there and echoes posts at /echo;
     * /changed refuses its first request with 416 and then serves as /file.
     */
    @Before
    public void setUp() throws IOException {
        new Random(5).nextBytes(content);
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // The body is read for every request, so any path not matched below, such as /echo,
        // returns it unchanged with status 200.
        byte[] body = ex.getRequestBody().readAllBytes();
        int status = 200;
        if (path.equals("/old")) {
            ex.getResponseHeaders().add("Location", "/file");
            status = 302;
        } else if (path.equals("/changed") && ranges.isEmpty()) {
            ranges.add(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
            status = 416;
        } else if (path.equals("/file") || path.equals("/changed")) {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Stripping non-digits turns "bytes=4000-" into 4000; this parse only suits open-ended
            // ranges of the form "from-".
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            body = Arrays.copyOfRange(content, from, content.length);
            status = range == null ? 200 : 206;
        }
        // For HttpServer, -1 means no body, while 0 would mean chunked, so empty replies must pass
        // -1.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /**
     * startedAt stays -1 if onStart never runs; status is copied from the request when the
     * download completes.
     */
    static class Result implements DownloadListener {
        long startedAt = -1;
        byte[] content;
        int status;

        public void onStart(Context context, DownloadRequest request, long bytesSoFar) {
            startedAt = bytesSoFar;
        }

        public void onComplete(Context context, DownloadRequest request, byte[] content) {
            this.content = content;
            status = request.status;
        }

        public void onProgress(Context context, DownloadRequest request, long progress) {
        }
    }

    @Test
    public void downloadResumesCutOffFile() throws Exception {
        File target = new File(ctx.getCacheDir(), "dl/part.bin");
        target.getParentFile().mkdirs();
        // A 4000-byte partial file plus the full totalBytes sets up a resume from offset 4000.
        Files.write(target.toPath(), Arrays.copyOf(content, 4000));
        DownloadRequest request = new DownloadRequest(base + "/file", target.getPath());
        request.totalBytes = content.length;
        Result result = new Result();
        new DownloadTask(ctx, request, result).run();
        assertEquals(200, result.status);
        assertEquals(4000, result.startedAt);
        // A single logged request with bytes=4000- shows the task asked only for the missing tail.
        assertEquals("[bytes=4000-]", ranges.toString());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void downloadStartsOverWhenPartIsRefused() throws Exception {
        File target = new File(ctx.getCacheDir(), "dl/stale.bin");
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), Arrays.copyOf(content, 4000));
        DownloadRequest request = new DownloadRequest(base + "/changed", target.getPath());
        request.totalBytes = content.length;
        Result result = new Result();
        new DownloadTask(ctx, request, result).run();
        assertEquals(200, result.status);
        // The 416 to the ranged request must be followed by a retry with no Range ("null" from
        // String.valueOf), and the whole file rewritten.
        assertEquals("[bytes=4000-, null]", ranges.toString());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void downloadFollowsRedirectIntoMemory() {
        Result result = new Result();
        // With no target path, the body is expected in result.content after the 302 from /old is
        // followed.
        new DownloadTask(ctx, new DownloadRequest(base + "/old"), result).run();
        assertEquals(200, result.status);
        assertArrayEquals(content, result.content);
    }

    @Test
    public void postAnswerReachesListener() {
        Result result = new Result();
        new PostTask(ctx, "ping".getBytes(), new DownloadRequest(base + "/echo"), result).run();
        assertEquals(200, result.status);
        assertEquals("ping", new String(result.content));
    }
}
