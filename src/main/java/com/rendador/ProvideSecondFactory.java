/*
 * Supplies an RxPresenter by asking a SearchModule's provideTopListLoader to build it from a
 * SearchRepository, a JobRunner and a SchedulerProvider, each obtained from its own Provider when
 * an instance is requested. The constructor and the static create method only keep the module and
 * the three providers. The presenter is made inside get() or provide(), and every call makes it
 * again.
 */
package com.rendador;

import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A creation functor for instances of {@link RxPresenter}, built by {@link SearchModule#provideTopListLoader(SearchRepository, JobRunner, SchedulerProvider)}.
 */
public final class ProvideSecondFactory implements Factory<RxPresenter> {
    /**
     * With this constant set to true, every !assertionsDisabled check is false, so the constructor
     * never throws AssertionError and stores null arguments as given.
     */
    private static final boolean assertionsDisabled = true;
    private final SearchModule module;
    private final Provider<SearchRepository> pageSourceProvider;
    private final Provider<JobRunner> executorProvider;
    private final Provider<SchedulerProvider> backgroundExecutorProvider;

    public ProvideSecondFactory(SearchModule module, Provider<SearchRepository> pageSourceProvider, Provider<JobRunner> executorProvider, Provider<SchedulerProvider> backgroundExecutorProvider) {
        if (!assertionsDisabled && module == null) {
            throw new AssertionError();
        } else {
            this.module = module;
            if (!assertionsDisabled && pageSourceProvider == null) {
                throw new AssertionError();
            } else {
                this.pageSourceProvider = pageSourceProvider;
                if (!assertionsDisabled && executorProvider == null) {
                    throw new AssertionError();
                } else {
                    this.executorProvider = executorProvider;
                    if (!assertionsDisabled && backgroundExecutorProvider == null) {
                        throw new AssertionError();
                    } else {
                        this.backgroundExecutorProvider = backgroundExecutorProvider;
                    }
                }
            }
        }
    }

    @Override
    public RxPresenter get() {
        return provide();
    }

    public RxPresenter provide() {
        // Java evaluates call arguments left to right, so the repository, job runner and scheduler
        // provider are obtained in that order, all before provideTopListLoader executes; whether
        // those objects are shared across calls is set by the providers.
        RxPresenter provider = module.provideTopListLoader(pageSourceProvider.get(), executorProvider.get(), backgroundExecutorProvider.get());
        // Turning a null result into a NullPointerException here means get() and provide() either
        // return a presenter or throw.
        if (provider == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provider;
    }

    /**
     * Provides a factory for {@link RxPresenter}.
     *
     * @return a {@link Factory} for {@link RxPresenter}.
     */
    public static Factory<RxPresenter> create(SearchModule module, Provider<SearchRepository> pageSourceProvider, Provider<JobRunner> executorProvider, Provider<SchedulerProvider> backgroundExecutorProvider) {
        return new ProvideSecondFactory(module, pageSourceProvider, executorProvider, backgroundExecutorProvider);
    }
}
