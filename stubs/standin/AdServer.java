// Stand-in for the SDK's own ad server, which can't be had here. It listens on 127.0.0.1 at a port
// chosen when it starts, answers each request with the data file under its data folder that the
// request path names (path + ".json", or a file named in full such as a video; 404 when there is none), and keeps every request it gets
// (method, path and query, and the body of a POST) so a run can read them back.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final File dataDir;

    private AdServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AdServer start(File dataDir) throws IOException {
        return new AdServer(dataDir);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : " " + body));
        File file = new File(dataDir, path + ".json");
        // A file the path names in full (a video) is sent as it is, typed by its extension.
        File raw = new File(dataDir, path);
        // "{server}" in a data file stands for this server's address, so links in it reach it.
        byte[] answer = raw.isFile() ? Files.readAllBytes(raw.toPath())
                : file.isFile() ? Files.readString(file.toPath()).replace("{server}", url()).getBytes(StandardCharsets.UTF_8) : null;
        exchange.getResponseHeaders().set("Content-Type", raw.isFile() ? URLConnection.guessContentTypeFromName(path) : "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
        if (answer != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }
}
