package com.rendador;

import okhttp3.Response;

/**
 * Handler of the picture captcha request: the picture itself is shown by the request, and the
 * handler delivers the session cookie that came with it (the Set-Cookie header, "" when absent),
 * which later requests must send along with the typed code.
 */
public class CookieParser extends LoginResponseParser<String> {

    @Override
    public Object parseResponse(Response response) {
        String cookie = response.header("Set-Cookie");
        return cookie == null ? "" : cookie;
    }
}
