package com.rendador;

import android.text.TextUtils;
import android.util.Log;

/**
 * Checks of the values passed to the login SDK.
 */
public class StringValidator {

    private static final String TAG = "StringValidator";

    /**
     * Returns true when value is null or empty, and then logs message, which says what is missing.
     */
    public static boolean isEmpty(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            Log.e(TAG, message);
            return true;
        }
        return false;
    }
}
