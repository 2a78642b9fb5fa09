package com.melrevik.os;

import android.content.Context;

/**
 * Gives views built outside an activity the application context.
 */
public class ContextHolder {

    public static Context getContext() {
        return AppContext.getContext();
    }
}
