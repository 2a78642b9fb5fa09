package com.jaltetor.commonlib.utils;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Stand-in for the upgrade library's request encoding: the parameters as JSON, Base64-encoded.
 * It holds no key.
 */
public class EncodeUtil {

    /** Key name sent with the encoded data; the stand-in has no key. */
    public static final String AUTH_KEY = "";

    private EncodeUtil() {
    }

    /** {@code params} as a JSON object, Base64-encoded without line breaks. */
    public static String dateEncode(Map<String, String> params) {
        JSONObject json = params == null ? new JSONObject() : new JSONObject(params);
        return Base64.encodeToString(json.toString().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
