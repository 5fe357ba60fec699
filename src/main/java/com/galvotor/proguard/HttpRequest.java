/*
 * Performs one blocking HTTP or HTTPS request over java.net connections and returns the whole body
 * in memory. The constructor sets defaults of 30 second connect and read timeouts with redirect
 * following, and a caller may change any public field, such as body, before calling execute.
 * execute applies the headers and writes a POST payload. It then records status code, length and
 * response headers on the object, reads the gzip, plain or error stream to its end, and wraps
 * code, bytes and headers in an HttpResponse.
 */
package com.galvotor.proguard;

import com.elterio.carp.HttpResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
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

public class HttpRequest {

    public Map<String, List<String>> requestHeaders;
    public Map<String, List<String>> responseHeaders;
    public String method;
    public int responseCode;
    public long contentLength;
    public int connectTimeout;
    public int readTimeout;
    public boolean cancelled;
    public byte[] body;
    public URL url;
    public boolean followRedirects;


    public HttpRequest(String url, String method, Map<String, List<String>> request_headers) throws MalformedURLException {
        // This default is overwritten by the method argument a few lines below.
        this.method = HttpMethod.GET.name();
        this.responseCode = -1;
        // -1 marks values that execute has not filled in yet.
        this.contentLength = -1L;
        this.cancelled = false;
        this.followRedirects = true;
        // A malformed URL string fails here with MalformedURLException, before any connection is
        // made.
        this.url = new URL(url);
        this.method = method;
        this.requestHeaders = request_headers;
        this.connectTimeout = 30000;
        this.readTimeout = 30000;
    }

    public HttpResponse execute() throws IOException, IllegalStateException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HttpURLConnection urlConn = null;
        if (this.url.toString().startsWith("https://")) {
            urlConn = (HttpsURLConnection) url.openConnection();
        } else {
            urlConn = (HttpURLConnection) url.openConnection();
        }
        urlConn.setInstanceFollowRedirects(followRedirects);
        urlConn.setConnectTimeout(this.connectTimeout);
        urlConn.setReadTimeout(this.readTimeout);
        urlConn.setRequestMethod(this.method);
        if (this.requestHeaders != null && this.requestHeaders.size() > 0) {
            for (String key : this.requestHeaders.keySet()) {
                for (String value : this.requestHeaders.get(key)) {
                    // setRequestProperty replaces earlier values for the same key, so when one key
                    // has several values only the last is sent.
                    urlConn.setRequestProperty(key, value);
                }
            }
        }

        urlConn.setDoInput(true);

        PrintWriter pw = null;
        InputStream is = null;
        if (this.method.equals(HttpMethod.POST.name())) {
            urlConn.setDoOutput(true);
            try {
                OutputStream os = urlConn.getOutputStream();
                if (this.body == null) {
                    // without an explicit body, the URL's query string is sent as the POST payload
                    pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"), true);
                    String query = this.url != null ? this.url.getQuery() : null;
                    pw.print(query);
                    pw.flush();
                } else {
                    os.write(this.body);
                    os.flush();
                }
            } finally {
                if (pw != null) {
                    pw.close();
                }
            }
        }

        // getResponseCode sends the request if it has not been sent yet and blocks until the
        // status line arrives.
        this.responseCode = urlConn.getResponseCode();
        this.contentLength = urlConn.getContentLength();
        if (urlConn.getHeaderFields() != null) {
            this.responseHeaders = urlConn.getHeaderFields();
        }

        try {
            String content_encoding = urlConn.getContentEncoding();
            if (content_encoding != null && content_encoding.contains("gzip")) {
                is = new GZIPInputStream(urlConn.getInputStream());
            } else {
                is = urlConn.getInputStream();
            }
        } catch (IOException e) {
            is = urlConn.getErrorStream();
            // When the normal stream throws, as it does for error status codes, the error stream
            // is read instead; if there is none, the IOException becomes a RuntimeException.
            if (is == null) {
                throw new RuntimeException("Can't open error stream: " + e.getMessage());
            }
        }

        BufferedInputStream input = new BufferedInputStream(is);
        int len = 0;
        byte[] buf = new byte[4096];
        try {
            // Once cancelled is true, the loop stops after the current 4096-byte chunk and execute
            // returns the part of the body read so far.
            while (!this.cancelled && len != -1) {
                len = input.read(buf);
                if (len > 0) {
                    out.write(buf, 0, len);
                }
            }
        } finally {
            // The stream is closed and the connection dropped even when a read throws.
            input.close();
            urlConn.disconnect();
        }
        out.flush();
        byte[] body = out.toByteArray();

        return new HttpResponse(this.responseCode, body, this.responseHeaders);
    }

    public static enum HttpMethod {
        POST, GET, HEAD
    }


}
