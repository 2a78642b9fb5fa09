package com.rendador;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a Repository from the module and a provided AdRepository; the raw
 * get() hands back the same object as provide().
 */
public final class RepositoryFactory implements Factory {

    /**
     * Always true, so the constructor's null checks never run and null arguments fail only later,
     * inside provide().
     */
    private static final boolean assertionsOff = true;

    @Override
    public Object get() {
        return provide();
    }

    private final AppModule module;

    private final Provider<AdRepository> provider;

    public RepositoryFactory(AppModule module, Provider<AdRepository> provider) {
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
     * Asks the provider for a new argument on every call; a null result from the module is
     * rejected.
     */
    public Repository provide() {
        Repository result = module.provideSplashRepository(provider.get());
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<Repository> create(AppModule module, Provider<AdRepository> provider) {
        return new RepositoryFactory(module, provider);
    }
}
