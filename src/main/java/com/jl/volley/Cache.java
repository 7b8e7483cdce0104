package com.jl.volley;

/**
 * An interface for a cache keyed by a String with a byte array as data.
 */
public interface Cache {
    /**
     * Data and metadata for an entry returned by the cache.
     */
    class Entry {
    }
}
