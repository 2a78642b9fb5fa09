package com.melrevik.util;

import dagger.internal.Factory;

/**
 * One shared factory instance; each get() builds a new Navigator.
 */
public enum Navigator_Factory implements Factory<Navigator> {
    INSTANCE;

    @Override
    public Navigator get() {
        return new Navigator();
    }

    public static Factory<Navigator> create() {
        return INSTANCE;
    }
}
