package com.rendador;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of passport requests made by the third-party logins.
 */
public class RequestParams {

    /**
     * Parameters sending a third-party access token for the given app.
     */
    public static Map<String, String> buildAppTokenParams(String appId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", appId);
        params.put("token", token);
        return params;
    }
}
