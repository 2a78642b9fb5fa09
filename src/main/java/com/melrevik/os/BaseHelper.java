/*
 * Abstract base with no-op reset and message hooks for subclasses, plus static helpers that turn a
 * null boxed number into zero.
 */
package com.melrevik.os;

import android.support.annotation.StringRes;

public abstract class BaseHelper {

    public void reset() {
    }

    public void setMessageRes(@StringRes int messageRes) {
    }

    public static Integer nonNull(Integer value) {
        return value == null ? 0 : value;
    }

    /**
     * A null input yields 0L; any other value is returned as is.
     */
    public static Long unboxLongOrZero(Long value) {
        return value == null ? 0 : value;
    }
}
