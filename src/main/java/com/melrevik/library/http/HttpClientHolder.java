/*
 * Hands out one static OkHttpEngine, built when this class loads, using ServiceProxy's debug flag
 * as it stands at that moment.
 */
package com.melrevik.library.http;

import com.rendador.OkHttpEngine;

public class HttpClientHolder {
    private static OkHttpEngine client = new OkHttpEngine(ServiceProxy.isDebug());

    public static HttpClient getClient() {
        return client;
    }
}
