/*
 * Dagger factory that builds a new TaskRepositoryImpl from the cache and mapper providers on every
 * get(); the singleton scope has to be applied by whatever wraps it.
 */
package com.rendador;

import com.melrevik.ui.usercenter.entity.mapper.UserEntityDataMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskRepositoryImpl_Factory implements Factory {
    private static final boolean assertionsDisabled;
    private final Provider<UserEntityDataMapper> mapperProvider;
    private final Provider<TaskCache> repositoryProvider;

    static {
        assertionsDisabled = true;
    }

    @Override
    public TaskRepositoryImpl get() {
        return this.newInstance();
    }

    public TaskRepositoryImpl_Factory(final Provider<TaskCache> repositoryProvider, final Provider<UserEntityDataMapper> mapperProvider) {
        // Both checks are gated on assertionsDisabled, which is true, so a null provider is only
        // noticed when newInstance() calls get() on it.
        if (!TaskRepositoryImpl_Factory.assertionsDisabled && repositoryProvider == null) {
            throw new AssertionError();
        }
        this.repositoryProvider = repositoryProvider;
        if (!TaskRepositoryImpl_Factory.assertionsDisabled && mapperProvider == null) {
            throw new AssertionError();
        }
        this.mapperProvider = mapperProvider;
    }

    public TaskRepositoryImpl newInstance() {
        // The argument order must match the constructor: cache first, mapper second.
        return new TaskRepositoryImpl(this.repositoryProvider.get(), this.mapperProvider.get());
    }

    public static Factory<TaskRepositoryImpl> create(final Provider<TaskCache> repositoryProvider, final Provider<UserEntityDataMapper> mapperProvider) {
        return new TaskRepositoryImpl_Factory(repositoryProvider, mapperProvider);
    }
}
