package com.rendador;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Text form of the union sign-in data the apps of the union exchange: UTF-8 text as Base64, as
 * {@link UnionAccount} encodes its fields.
 */
public class CookieCodec {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private CookieCodec() {
    }

    /**
     * @return the text as Base64, or "" for empty text
     */
    public static String encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * @return the text the Base64 data stands for, or null when data is empty or not Base64
     */
    public static String decode(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new String(Base64.decode(data, Base64.NO_WRAP), UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
