package com.rendador;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a TaskRepository from the module and a provided TaskRepositoryImpl;
 * get() returns the same value as provide().
 */
public final class ManagerFactory implements Factory {

    /**
     * Always true, so nulls pass the constructor and fail only when provide() runs.
     */
    private static final boolean assertionsOff = true;

    @Override
    public Object get() {
        return provide();
    }

    private final AppModule module;

    private final Provider<TaskRepositoryImpl> provider;

    public ManagerFactory(AppModule module, Provider<TaskRepositoryImpl> provider) {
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
     * Each call pulls a fresh TaskRepositoryImpl; a null repository from the module is rejected.
     */
    public TaskRepository provide() {
        TaskRepository result = module.provideUserRepository(provider.get());
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<TaskRepository> create(AppModule module, Provider<TaskRepositoryImpl> provider) {
        return new ManagerFactory(module, provider);
    }
}
