/*
 * Dagger Factory for CacheManager that holds one Provider per constructor argument. Each get call
 * pulls one value from each provider and builds a new CacheManager; create is the static entry
 * point that returns such a factory.
 */
package com.melrevik.ui.usercenter.cache;

import android.content.Context;

import com.melrevik.util.AppSettings;
import com.melrevik.util.executor.JobRunner;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CacheManagerFactory implements Factory<CacheManager> {
    /**
     * Set to true in the static block, which makes every !assertionsDisabled check in the
     * constructor false, so those AssertionError branches do not run.
     */
    private static final boolean assertionsDisabled;
    private final Provider<Context> contextProvider;

    private final Provider<JsonSerializer> serializerProvider;

    private final Provider<AppSettings> settingsProvider;

    private final Provider<JobRunner> executorProvider;

    static {
        assertionsDisabled = true;
    }

    public CacheManagerFactory(Provider<Context> contextProvider, Provider<JsonSerializer> serializerProvider, Provider<AppSettings> settingsProvider, Provider<JobRunner> executorProvider) {
        if (!assertionsDisabled && contextProvider == null) {
            throw new AssertionError();
        }
        this.contextProvider = contextProvider;
        if (!assertionsDisabled && serializerProvider == null) {
            throw new AssertionError();
        }
        this.serializerProvider = serializerProvider;
        if (!assertionsDisabled && settingsProvider == null) {
            throw new AssertionError();
        }
        this.settingsProvider = settingsProvider;
        if (!assertionsDisabled && executorProvider == null) {
            throw new AssertionError();
        }
        this.executorProvider = executorProvider;
    }

    @Override
    public CacheManager get() {
        // A new instance is made on each call, and a null from any provider ends in CacheManager's
        // IllegalArgumentException.
        return new CacheManager(contextProvider.get(), serializerProvider.get(), settingsProvider.get(), executorProvider.get());
    }

    public static Factory<CacheManager> create(Provider<Context> contextProvider, Provider<JsonSerializer> serializerProvider, Provider<AppSettings> settingsProvider, Provider<JobRunner> executorProvider) {
        return new CacheManagerFactory(contextProvider, serializerProvider, settingsProvider, executorProvider);
    }
}
