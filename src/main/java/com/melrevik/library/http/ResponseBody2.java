package com.melrevik.library.http;

import java.io.IOException;

/**
 * Body of a completed HTTP response, read once as text by the converters.
 */
public interface ResponseBody2 {
    /**
     * Reads the whole body as a string.
     */
    String string() throws IOException;
}
