/*
 * Injectable singleton that owns a single Gson instance, created when the serializer is
 * constructed.
 */
package com.melrevik.ui.usercenter.cache;

import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class JsonSerializer {

    private final Gson gson = new Gson();

    @Inject public JsonSerializer() {
    }
}
