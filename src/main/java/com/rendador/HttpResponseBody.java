/*
 * Adapts an OkHttp ResponseBody to ResponseBody2. string() delegates straight to OkHttp, which
 * reads the whole body, so the body can be consumed only once.
 */
package com.rendador;

import java.io.IOException;

import com.melrevik.library.http.ResponseBody2;

import okhttp3.Headers;
import okhttp3.ResponseBody;

public class HttpResponseBody implements ResponseBody2 {
    private final ResponseBody body;
    private final Headers headers;

    public HttpResponseBody(ResponseBody body, Headers headers) {
        this.body = body;
        this.headers = headers;
    }

    @Override
    public String string() throws IOException {
        return this.body.string();
    }
}
