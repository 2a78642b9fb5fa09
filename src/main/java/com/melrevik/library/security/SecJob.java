/*
 * Bridges string transforms to a native library that is loaded once when the class initializes.
 * transformString encodes the text and an optional extra as UTF-8, hands the bytes and a method
 * selector to a native routine, and decodes the returned bytes as UTF-8. Empty input or any
 * failure yields an empty string instead of an exception.
 */
package com.melrevik.library.security;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.rendador.NativeLibraryLoader;

import java.io.UnsupportedEncodingException;

public class SecJob {
    static {
        // If loading fails, the class cannot initialize, so none of its native methods can be
        // reached.
        NativeLibraryLoader.loadLibrary("marketsec-mk-2345");
    }

    /**
     * Encodes the text as UTF-8 bytes, passes them to the native transform and decodes the result.
     *
     * @param context
     * @param pureText
     * @param method
     * @return the transformed text, or an empty string on failure
     */
    @NonNull
    public static String transformString(Context context, @NonNull String pureText, int method) {
        return transformString(context, pureText, null, method);
    }

    @NonNull
    public static String transformString(Context context, @NonNull String pureText, String extra, int method) {
        if (!TextUtils.isEmpty(pureText)) {
            try {
                byte[] extraBytes = null;
                // A null or empty extra is passed to native code as null.
                if (!TextUtils.isEmpty(extra)) {
                    extraBytes = extra.getBytes("UTF-8");
                }

                byte[] pureTextByte = o000000O(context, pureText.getBytes("UTF-8"), extraBytes, method);
                return new String(pureTextByte, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static native boolean o000000o(Context context);

    public static native byte[] O000000o(Context context, byte[] pureText, byte[] extra, int method);

    public static native byte[] o000000O(Context context, byte[] pureText, byte[] extra, int method);
}
