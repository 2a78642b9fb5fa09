package com.light2345.xbridge;

/**
 * Stand-in for the web bridge's JSON writer, used for objects handed to a page.
 */
public interface JsonProcessor {
    String toJsonString(Object object);
}
