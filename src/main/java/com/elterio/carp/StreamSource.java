package com.elterio.carp;

import java.io.InputStream;

/**
 * When set, HttpRequest decompresses this stream instead of the connection's own for gzip
 * responses.
 */
public interface StreamSource {
    public InputStream openStream();
}
