/*
 * Supplies the SearchRepository binding. On each get() it pulls a SearchRepositoryImpl from the
 * injected provider, passes it to ProviderModule.provideConfigStore and returns what the module
 * gives back. The provider is asked anew on every call, so whether one instance is reused depends
 * on how the caller wraps this factory; DaggerAppComponent wraps it in DoubleCheck.
 */
package com.rendador;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideConfigStoreFactory implements Factory<SearchRepository> {
    private static final boolean assertionsOff = true;
    private final ProviderModule module;
    private final Provider<SearchRepositoryImpl> configStoreSourceProvider;

    public AppModule_ProvideConfigStoreFactory(ProviderModule module, Provider<SearchRepositoryImpl> configStoreSourceProvider) {
        if (!assertionsOff && module == null) {
            throw new AssertionError();
        }
        this.module = module;
        if (!assertionsOff && configStoreSourceProvider == null) {
            throw new AssertionError();
        }
        this.configStoreSourceProvider = configStoreSourceProvider;
    }

    @Override
    public SearchRepository get() {
        return provideConfigStore();
    }

    public static Factory<SearchRepository> create(ProviderModule module, Provider<SearchRepositoryImpl> configStoreSourceProvider) {
        return new AppModule_ProvideConfigStoreFactory(module, configStoreSourceProvider);
    }

    public SearchRepository provideConfigStore() {
        // The implementation is fetched before the module call, so a failure while building it
        // surfaces here rather than at construction.
        SearchRepository result = this.module.provideConfigStore(this.configStoreSourceProvider.get());
        if (result != null) {
            return result;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
}
