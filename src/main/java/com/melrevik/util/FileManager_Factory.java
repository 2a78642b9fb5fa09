package com.melrevik.util;

import dagger.internal.Factory;

/**
 * One shared factory instance; each get() builds a new {@link AppSettings}, the file and
 * preference store the caches write through.
 */
public enum FileManager_Factory implements Factory<AppSettings> {
    INSTANCE;

    @Override
    public AppSettings get() {
        return new AppSettings();
    }

    public static Factory<AppSettings> create() {
        return INSTANCE;
    }
}
