/*
 * Argument checks that throw NullPointerException carrying the caller's message.
 */
package com.rendador;

import android.text.TextUtils;

public class Preconditions {

    /**
     * Throws at the first null among the references. An empty varargs list passes.
     */
    public static void checkNotNull(String errorMessage, Object... references) {

        for (Object ref : references) {
            if (ref == null) {
                throw new NullPointerException(errorMessage);
            }
        }

    }

    /**
     * An empty string fails as well as null.
     */
    public static void checkNotEmpty(String errorMessage,String reference) {

        if(TextUtils.isEmpty(reference)){
            throw new NullPointerException(errorMessage);
        }
    }
}
