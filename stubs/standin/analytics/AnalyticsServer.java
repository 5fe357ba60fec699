package standin.analytics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in for the analytics server behind app.io.Analytics (InitParams.sUrl and rUrl), on
 * 127.0.0.1 at a port chosen at run time. It keeps every body posted to /api/data and /feedback,
 * issues a fresh token at /api/tokens (with the country of the client's locale as "lc" and its own
 * URL as "su") and answers /get with the key/values put into {@link #values}.
 */
public class AnalyticsServer {
	public final List<String> paths = new CopyOnWriteArrayList<String>();
	public final List<String> data = new CopyOnWriteArrayList<String>();
	public final List<String> feedback = new CopyOnWriteArrayList<String>();
	public final List<String> tokens = new CopyOnWriteArrayList<String>();
	public final Map<String, String> values = new ConcurrentHashMap<String, String>();
	/** The next failCount posts to /api/data get failStatus instead; only a test sets them. */
	public volatile int failStatus;
	public final AtomicInteger failCount = new AtomicInteger();
	public final HttpServer server;

	public AnalyticsServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		paths.add(path);
		int status = 200;
		String answer = "{}";
		try {
			if (path.equals("/api/data") && failCount.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
				status = failStatus;
			} else if (path.equals("/api/data")) {
				data.add(body);
			} else if (path.equals("/feedback")) {
				feedback.add(body);
			} else if (path.equals("/api/tokens")) {
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				String country = Locale.forLanguageTag(new JSONObject(body).optString("locale").replace('_', '-')).getCountry();
				answer = new JSONObject().put("tk", token).put("lc", country).put("su", url()).toString();
			} else if (path.equals("/get")) {
				answer = new JSONObject(values).toString();
			} else {
				status = 404;
			}
		} catch (Exception e) {
			status = 400;
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}
}
