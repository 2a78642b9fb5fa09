/*
 * Stand-in of the app's servers for the start command and tests: one request as the stand-in
 * received it. Not part of the app.
 */
package com.melrevik.stubserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request the stand-in server received: its method, host, path, the {@code c}/{@code d}
 * route parameters and every parameter from the query and the form body.
 */
public final class RecordedRequest {
    private final String method;
    private final String host;
    private final String path;
    private final Map<String, String> params;

    RecordedRequest(String method, String host, String path, Map<String, String> params) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
    }

    public String method() {
        return method;
    }

    /**
     * Host name without port, e.g. {@code market.example}.
     */
    public String host() {
        return host;
    }

    public String path() {
        return path;
    }

    /**
     * The {@code c} route parameter, or null.
     */
    public String c() {
        return params.get("c");
    }

    /**
     * The {@code d} route parameter, or null.
     */
    public String d() {
        return params.get("d");
    }

    /**
     * Parameters from the query and the body; body values win over query values of the same name.
     */
    public Map<String, String> params() {
        return params;
    }

    public String param(String name) {
        return params.get(name);
    }

    @Override
    public String toString() {
        return method + " " + host + path + " " + params;
    }
}
