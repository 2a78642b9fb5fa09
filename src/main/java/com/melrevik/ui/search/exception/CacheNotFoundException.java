package com.melrevik.ui.search.exception;

/**
 * Raised when the cache holds no usable entry.
 */
public class CacheNotFoundException extends Exception {

    public CacheNotFoundException() {
        super("Cache not found");
    }
}
