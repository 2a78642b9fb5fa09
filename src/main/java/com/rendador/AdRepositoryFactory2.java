package com.rendador;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory of {@link AdRepositoryProvider}: each get() builds one for the provided context.
 */
public final class AdRepositoryFactory2 implements Factory<AdRepositoryProvider> {
    private final Provider<Context> contextProvider;

    public AdRepositoryFactory2(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public AdRepositoryProvider get() {
        return new AdRepositoryProvider(contextProvider.get());
    }

    public static Factory<AdRepositoryProvider> create(Provider<Context> contextProvider) {
        return new AdRepositoryFactory2(contextProvider);
    }
}
