/*
 * Turns the file-backed FileHotRecommendCache into the HotRecommendCache binding. get() asks
 * searchCacheProvider for an instance, hands it to ProviderModule.provideSearchCache, which
 * returns it unchanged, and checks the result is non-null. In DaggerAppComponent this factory sits
 * behind DoubleCheck and feeds AccessTypeFactoryFactory, so the search chain shares one cache.
 */
package com.rendador;

import com.melrevik.ui.search.cache.FileHotRecommendCache;
import com.melrevik.ui.search.cache.HotRecommendCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideSearchCacheFactory implements Factory<HotRecommendCache> {
    private static final boolean assertionsOff = true;
    private final ProviderModule module;
    private final Provider<FileHotRecommendCache> searchCacheProvider;

    public AppModule_ProvideSearchCacheFactory(ProviderModule module, Provider<FileHotRecommendCache> searchCacheProvider) {
        if (!assertionsOff && module == null) {
            throw new AssertionError();
        }
        this.module = module;
        if (!assertionsOff && searchCacheProvider == null) {
            throw new AssertionError();
        }
        this.searchCacheProvider = searchCacheProvider;
    }

    @Override
    public HotRecommendCache get() {
        return provideSearchCache();
    }

    public static Factory<HotRecommendCache> create(ProviderModule module, Provider<FileHotRecommendCache> searchCacheProvider) {
        return new AppModule_ProvideSearchCacheFactory(module, searchCacheProvider);
    }

    public HotRecommendCache provideSearchCache() {
        // Each call here asks searchCacheProvider again; in DaggerAppComponent it is the
        // DoubleCheck wrapper on that provider that keeps a single FileHotRecommendCache.
        HotRecommendCache result = this.module.provideSearchCache(this.searchCacheProvider.get());
        if (result != null) {
            return result;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
}
