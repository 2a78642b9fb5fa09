/*
 * Dagger factory that builds a new TaskCache on every get(), using the current values of the
 * context and cache providers. It caches nothing itself, so any single-instance behaviour must
 * come from how the factory is wrapped.
 */
package com.rendador;

import android.content.Context;

import com.melrevik.ui.usercenter.cache.CacheApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskCache_Factory implements Factory {
    private static final boolean assertionsDisabled;
    private final Provider<CacheApi> cacheProvider;
    private final Provider<Context> contextProvider;

    static {
        assertionsDisabled = true;
    }

    @Override
    public TaskCache get() {
        return this.newInstance();
    }

    public TaskCache_Factory(final Provider<Context> contextProvider, final Provider<CacheApi> cacheProvider) {
        // With assertionsDisabled fixed to true, these null checks never throw; a null provider
        // surfaces later as a NullPointerException in newInstance().
        if (!TaskCache_Factory.assertionsDisabled && contextProvider == null) {
            throw new AssertionError();
        }
        this.contextProvider = contextProvider;
        if (!TaskCache_Factory.assertionsDisabled && cacheProvider == null) {
            throw new AssertionError();
        }
        this.cacheProvider = cacheProvider;
    }

    public TaskCache newInstance() {
        // Each call pulls fresh values from both providers, in context-then-cache order to match
        // the TaskCache constructor.
        return new TaskCache(this.contextProvider.get(), this.cacheProvider.get());
    }

    public static Factory<TaskCache> create(final Provider<Context> contextProvider, final Provider<CacheApi> cacheProvider) {
        return new TaskCache_Factory(contextProvider, cacheProvider);
    }

}
