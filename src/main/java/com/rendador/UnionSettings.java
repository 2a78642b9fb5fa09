package com.rendador;

import android.content.Context;

import com.melrevik.os.AppContext;

/**
 * Process-wide settings of the union sign-in.
 */
public class UnionSettings {

    private static final UnionSettings INSTANCE = new UnionSettings();

    private UnionSettings() {
    }

    public static UnionSettings getInstance() {
        return INSTANCE;
    }

    /**
     * The application context the union sign-in works in.
     */
    public Context getContext() {
        return AppContext.getContext();
    }
}
