package com.galvotor.proguard;

import java.nio.charset.Charset;

/**
 * The charset of DiskLruCache's journal.
 */
public class CacheEncoding {
    /**
     * Both reading and writing the journal use this charset, so cache keys must be ASCII.
     */
    public static final Charset CHARSET = Charset.forName("US-ASCII");
}
