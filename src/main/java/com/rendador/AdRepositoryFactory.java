/*
 * Dagger factory that builds a new AdRepository on each get from the current values of a
 * data-store provider and a mapper provider. create wraps both providers for use by the component.
 */
package com.rendador;

import com.melrevik.ui.navigation.entity.mapper.PageDataMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * This class is used by Dagger to inject the dependencies into the constructor
 * of the type AdRepository.
 */
public final class AdRepositoryFactory implements Factory {
    private static final boolean $assertionsOff = true;

    private final Provider<AdRepositoryProvider> dataStoreProvider;
    private final Provider<PageDataMapper> mapperProvider;

    public AdRepositoryFactory(final Provider<AdRepositoryProvider> dataStoreProvider,
                               final Provider<PageDataMapper> mapperProvider) {
        if (!$assertionsOff && dataStoreProvider == null) {
            throw new AssertionError();
        }
        this.dataStoreProvider = dataStoreProvider;
        if (!$assertionsOff && mapperProvider == null) {
            throw new AssertionError();
        }
        this.mapperProvider = mapperProvider;
    }

    @Override
    public Object get() {
        return newRepository();
    }

    public AdRepository newRepository() {
        // Both providers are queried on every call, so whether the store and mapper instances are
        // shared depends on how those providers are scoped.
        return new AdRepository(dataStoreProvider.get(), mapperProvider.get());
    }

    public static Factory<AdRepository> create(
            final Provider<AdRepositoryProvider> dataStoreProvider,
            final Provider<PageDataMapper> mapperProvider) {
        return new AdRepositoryFactory(dataStoreProvider, mapperProvider);
    }
}
