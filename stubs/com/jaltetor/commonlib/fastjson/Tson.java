package com.jaltetor.commonlib.fastjson;

import com.google.gson.Gson;

/**
 * Stand-in for the upgrade library's JSON writer: writes an object as JSON with Gson.
 */
public class Tson {

    private static final Gson GSON = new Gson();

    private Tson() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
