package com.rendador;

import com.melrevik.ui.usercenter.manager.TaskManager;
import com.melrevik.ui.usercenter.manager.TaskService2;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a TaskService2 from the module and a provided TaskManager; get()
 * returns the same value as provide().
 */
public final class UserManagerFactory implements Factory {

    /**
     * Always true, so the null checks below are never evaluated and a null module or provider
     * surfaces only when provide() runs.
     */
    private static final boolean assertionsOff = true;

    @Override
    public Object get() {
        return provide();
    }

    private final AppModule module;

    private final Provider<TaskManager> provider;

    public UserManagerFactory(AppModule module, Provider<TaskManager> provider) {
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
     * Each call pulls a fresh TaskManager from the provider; a null service from the module is
     * turned into an exception.
     */
    public TaskService2 provide() {
        TaskService2 result = module.provideUserManager(provider.get());
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<TaskService2> create(AppModule module, Provider<TaskManager> provider) {
        return new UserManagerFactory(module, provider);
    }
}
