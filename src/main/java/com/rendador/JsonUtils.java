package com.rendador;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for filling JSON report bodies.
 */
public class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Sets key to value in json; a null value removes the key.
     */
    public static void put(JSONObject json, String key, Object value) throws JSONException {
        json.put(key, value);
    }
}
