/*
 * Plain holder for a status code, raw body bytes and a header map; the constructor stores the
 * references as given.
 */
package com.elterio.carp;

import java.util.List;
import java.util.Map;

public final class HttpResponse {
    public Map<String, List<String>> headers;
    public int statusCode;
    public byte[] body;

    public HttpResponse(int statusCode, byte[] bytes, Map<String, List<String>> headers) {
        this.statusCode = statusCode;
        this.body = bytes;
        this.headers = headers;
    }


}
