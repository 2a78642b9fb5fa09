/*
 * Creates one AppApi proxy when the class loads and returns that same instance to every caller.
 */
package com.rendador;

import com.melrevik.library.http.ServiceProxy;

public class ApiHolder {
    private final static AppApi api = new ServiceProxy.Builder().build().create(AppApi.class);

    public static AppApi getApi() {
        return api;
    }
}
