/*
 * The output has no leading '?', so callers append it to a base URL that already carries one.
 */
package com.galvotor.proguard;

import android.net.Uri;

import java.util.List;

/**
 * Joins request parameters into a query string, "name=value&name=value", each part url-encoded.
 */
public class QueryEncoder {
    public static String encode(List<AudienceItem> params) {
        StringBuilder query = new StringBuilder();
        for (AudienceItem item : params) {
            // '&' goes only between pairs, so an empty list gives an empty string.
            if (query.length() > 0) {
                query.append('&');
            }
            // A null value is sent as "name=".
            query.append(Uri.encode(item.name)).append('=').append(Uri.encode(item.value == null ? "" : item.value));
        }
        return query.toString();
    }
}
