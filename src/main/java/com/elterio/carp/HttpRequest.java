/*
 * Performs one blocking HTTP or HTTPS exchange with HttpURLConnection and copies the response body
 * into a caller-supplied OutputStream. The constructor fixes the URL, method and headers and sets
 * 30-second connect and read timeouts. download opens the connection and applies redirect, timeout
 * and header settings. For POST it writes a body. It then records responseCode, contentLength and
 * responseHeaders on the instance before streaming. Gzip bodies are unwrapped, error responses are
 * read from the error stream, and the copy loop checks the cancelled flag before each read.
 */
package com.elterio.carp;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public final class HttpRequest {

    /**
     * Stays -1 until download has received a status line.
     */
    public int responseCode = -1;
    public Map<String, List<String>> responseHeaders;
    private URL url;
    private String method = HttpMethod.GET.name();
    private int connectTimeout;
    private int readTimeout;
    private boolean cancelled = false;
    /**
     * Holds getContentLength(), which is -1 when the server sends no length; gzip detection treats
     * 0 as meaning there is no body.
     */
    private long contentLength = -1L;
    private Map<String, List<String>> requestHeaders;
    private ProgressListener progressListener;
    private StreamSource streamWrapper;
    private byte[] requestBody;
    private boolean followRedirects = true;

    public HttpRequest(String urlString, String method, Map<String, List<String>> headers) throws
            MalformedURLException {
        // Delegates to the private constructor; the byte argument is unused.
        this(urlString, method, headers, (byte) 0);
    }

    private HttpRequest(String urlString, String method, Map<String, List<String>> headers,
                        byte ignore) throws
            MalformedURLException {
        // new URL throws MalformedURLException for a bad string, so a constructed request always
        // has a URL.
        url = new URL(urlString);
        this.method = method;
        this.requestHeaders = headers;
        connectTimeout = 30 * 1000;
        readTimeout = 30 * 1000;
    }

    public final long download(OutputStream outputStream) throws IOException {
        HttpURLConnection conn;
        // The cast is chosen by scheme prefix; both branches are used as an HttpURLConnection.
        if (url.toString().startsWith("https://")) {
            conn = (HttpsURLConnection) url.openConnection();
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }

        conn.setInstanceFollowRedirects(followRedirects);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestMethod(method);

        if ((this.requestHeaders != null) && (this.requestHeaders.size() > 0)) {
            // setRequestProperty replaces any earlier value for the same key, so for a
            // multi-valued list only the last value is sent.
            for (String key : requestHeaders.keySet()) {
                List<String> values = requestHeaders.get(key);
                for (String value : values)
                    conn.setRequestProperty(key, value);
            }
        }

        conn.setDoInput(true);

        // A POST without requestBody sends the URL's query string (or nothing, when it has none)
        // as the body, encoded as UTF-8.
        if (method.equals(HttpMethod.POST.name())) {
            // setDoOutput must come before getOutputStream, which begins sending the request.
            conn.setDoOutput(true);
            PrintWriter out = null;
            try {
                OutputStream cout = conn.getOutputStream();
                if (requestBody == null) {
                    // An autoflushing PrintWriter over UTF-8; it is closed in finally, which also
                    // closes the connection's output stream.
                    out = new PrintWriter(new OutputStreamWriter(cout, "UTF-8"), true);
                    out.print(url != null && url.getQuery() != null ? url.getQuery() : "");
                    out.flush();
                } else {
                    cout.write(requestBody);
                    cout.flush();

                }
            } finally {
                if (out != null) out.close();
            }
        }
        // getResponseCode sends the request if it has not been sent yet and blocks until the
        // headers arrive.
        responseCode = conn.getResponseCode();
        contentLength = conn.getContentLength();

        if (conn.getHeaderFields() != null) {
            this.responseHeaders = conn.getHeaderFields();
        }

        InputStream in;
        try {
            // see if we're gzipped
            String contentEncoding = conn.getContentEncoding();
            // Any Content-Encoding containing "gzip" is treated as compressed, unless there is no
            // body to read (a HEAD request or a zero length).
            boolean gzip = contentEncoding != null && contentEncoding.contains("gzip")
                    && contentLength != 0 && !method.equals(HttpMethod.HEAD.name());

            if (gzip) {
                InputStream gin = conn.getInputStream();
                if (streamWrapper != null) {
                    conn.getInputStream();
                    gin = streamWrapper.openStream();
                }
                in = new GZIPInputStream(gin);
            } else {
                in = conn.getInputStream();
            }
        } catch (IOException e) {
            in = conn.getErrorStream();
            // An IOException from getInputStream (for example on a 4xx or 5xx status) falls back
            // to the error body; when there is none, the failure surfaces as an unchecked
            // RuntimeException rather than an IOException.
            if (in == null) {
                throw new RuntimeException("Can't open error stream: " + e.getMessage());
            }
        }
        in = new BufferedInputStream(in);

        int read;
        long written = 0L;
        byte[] buff = new byte[4096];
        try {
            // Reads at most 4096 bytes per chunk, and cancelled is checked only between chunks;
            // written totals the delivered bytes, so a 10000-byte body takes at least three reads
            // and returns 10000.
            while (!cancelled && (read = in.read(buff)) != -1) {
                if (read > 0) {
                    outputStream.write(buff, 0, read);
                    written += read;
                    if (progressListener != null) {

                    }
                }
            }
        } finally {
            // The body stream and the connection are released even when the copy fails.
            in.close();
            conn.disconnect();
        }
        // Flushes the caller's stream but does not close it, and returns the number of bytes
        // written.
        outputStream.flush();
        return written;
    }

    /**
     * method is compared with these names, so a method string must match the upper-case spelling
     * exactly for the POST body and HEAD handling to apply.
     */
    public enum HttpMethod {
        POST,
        GET,
        HEAD
    }
}
