/*
 * Stand-in of the app's servers for the start command and tests: one reply. Not part of the app.
 */
package com.melrevik.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A reply of the stand-in server: status, content type, extra headers and body bytes.
 */
final class StubReply {
    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();
    /** Pause in ms after each 64 bytes of the body; 0 sends it at once. */
    long chunkDelayMs;

    StubReply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static StubReply json(String json) {
        return new StubReply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static StubReply text(int status, String text) {
        return new StubReply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    StubReply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
