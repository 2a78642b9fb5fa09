/*
 * Dagger factory that builds a new FileHotRecommendCache from four providers. Each get or
 * newInstance call pulls the context, serializer, settings and job runner from their providers and
 * passes them in constructor order.
 */
package com.melrevik.ui.search.cache;

import android.content.Context;

import com.melrevik.util.AppSettings;
import com.melrevik.util.executor.JobRunner;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileHotRecommendCache_Factory implements Factory {
    private static final boolean $assertionsDisabled;
    private final Provider<Context> contextProvider;
    private final Provider<AppSettings> fileStorageProvider;
    private final Provider<JobRunner> executorProvider;
    private final Provider<JsonSerializer> jsonSerializerProvider;

    static {
        // Fixed to true, so the null checks in the constructor never throw.
        $assertionsDisabled = true;
    }

    @Override
    public Object get() {
        // Each call builds a separate instance; nothing in this factory keeps it.
        return newInstance();
    }

    public FileHotRecommendCache_Factory(Provider<Context> contextProvider, Provider<JsonSerializer> jsonSerializerProvider, Provider<AppSettings> fileStorageProvider, Provider<JobRunner> executorProvider) {
        if (!$assertionsDisabled && contextProvider == null) {
            throw new AssertionError();
        }
        this.contextProvider = contextProvider;
        if (!$assertionsDisabled && jsonSerializerProvider == null) {
            throw new AssertionError();
        }
        this.jsonSerializerProvider = jsonSerializerProvider;
        if (!$assertionsDisabled && fileStorageProvider == null) {
            throw new AssertionError();
        }
        this.fileStorageProvider = fileStorageProvider;
        if (!$assertionsDisabled && executorProvider == null) {
            throw new AssertionError();
        }
        this.executorProvider = executorProvider;
    }

    public FileHotRecommendCache newInstance() {
        return new FileHotRecommendCache(this.contextProvider.get(), this.jsonSerializerProvider.get(), this.fileStorageProvider.get(), this.executorProvider.get());
    }

    /**
     * The parameter order here matches the constructor of the cache, not the order in which the
     * fields are declared.
     */
    public static Factory<FileHotRecommendCache> create(Provider<Context> contextProvider, Provider<JsonSerializer> jsonSerializerProvider, Provider<AppSettings> fileStorageProvider, Provider<JobRunner> executorProvider) {
        return new FileHotRecommendCache_Factory(contextProvider, jsonSerializerProvider, fileStorageProvider, executorProvider);
    }
}
