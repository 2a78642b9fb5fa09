package com.melrevik.util;

import dagger.internal.Factory;

/**
 * One shared factory instance; each get() builds a new UIThread.
 */
public enum UIThread_Factory implements Factory<UIThread> {
    INSTANCE;

    @Override
    public UIThread get() {
        return new UIThread();
    }

    public static Factory<UIThread> create() {
        return INSTANCE;
    }
}
