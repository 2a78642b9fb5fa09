package com.rendador;

import com.melrevik.ui.usercenter.cache.CacheApi;
import com.melrevik.ui.usercenter.cache.CacheManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a CacheApi from the module and a provided CacheManager; get() returns
 * the same value as provide().
 */
public final class CacheFactory implements Factory {

    /**
     * Always true, so the null checks below never run and a null argument fails only inside
     * provide().
     */
    private static final boolean assertionsOff = true;

    @Override
    public Object get() {
        return provide();
    }

    private final AppModule module;

    private final Provider<CacheManager> provider;

    public CacheFactory(AppModule module, Provider<CacheManager> provider) {
        if (!assertionsOff && module == null) {
            throw new AssertionError();
        }
        this.module = module;
        if (!assertionsOff && provider == null) {
            throw new AssertionError();
        }
        this.provider = provider;
    }

    /**
     * Each call asks the provider again; a null cache from the module is turned into an exception.
     */
    public CacheApi provide() {
        CacheApi result = module.provideUserCache(provider.get());
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<CacheApi> create(AppModule module, Provider<CacheManager> provider) {
        return new CacheFactory(module, provider);
    }
}
