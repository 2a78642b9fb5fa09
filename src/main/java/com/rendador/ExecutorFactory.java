package com.rendador;

import com.melrevik.util.executor.JobExecutor;
import com.melrevik.util.executor.JobRunner;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a JobRunner from the module and a provided JobExecutor; get() returns
 * the same value as provide().
 */
public final class ExecutorFactory implements Factory {

    /**
     * Always true, so the constructor never rejects nulls and a missing module or provider fails
     * only when provide() runs.
     */
    private static final boolean assertionsOff = true;

    @Override
    public Object get() {
        return provide();
    }

    private final AppModule module;

    private final Provider<JobExecutor> provider;

    public ExecutorFactory(AppModule module, Provider<JobExecutor> provider) {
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
     * Each call pulls a fresh JobExecutor from the provider; a null runner from the module is
     * rejected.
     */
    public JobRunner provide() {
        JobRunner result = module.provideThreadExecutor(provider.get());
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<JobRunner> create(AppModule module, Provider<JobExecutor> provider) {
        return new ExecutorFactory(module, provider);
    }
}
