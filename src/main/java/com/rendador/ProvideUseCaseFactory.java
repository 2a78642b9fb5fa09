/*
 * Dagger factory that turns SplashModule.provideUseCase into a Provider of RxPresenter. Each get
 * pulls a repository, a work executor and a scheduler provider from their own providers and passes
 * them to the module. DaggerSplashComponent wraps this factory in DoubleCheck, so within one
 * component provide runs once and its result is reused.
 */
package com.rendador;

import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProvideUseCaseFactory implements Factory {
    private static final boolean $assertionsOff = true;
    private final SplashModule module;
    private final Provider<Repository> repositoryProvider;
    private final Provider<JobRunner> executorProvider;
    private final Provider<SchedulerProvider> threadPoolProvider;

    public ProvideUseCaseFactory(final SplashModule module,
                                 final Provider<Repository> repositoryProvider,
                                 final Provider<JobRunner> executorProvider, final Provider<SchedulerProvider> threadPoolProvider) {
        if (!$assertionsOff && module == null) {
            throw new AssertionError();
        }

        this.module = module;
        if (!$assertionsOff && repositoryProvider == null) {
            throw new AssertionError();
        }

        this.repositoryProvider = repositoryProvider;
        if (!$assertionsOff && executorProvider == null) {
            throw new AssertionError();
        }

        this.executorProvider = executorProvider;
        if (!$assertionsOff && threadPoolProvider == null) {
            throw new AssertionError();
        }

        this.threadPoolProvider = threadPoolProvider;
    }

    @Override
    public Object get() {
        return provide();
    }

    public RxPresenter provide() {
        RxPresenter provided = module.provideUseCase(
                repositoryProvider.get(),
                executorProvider.get(),
                threadPoolProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        } else {
            return provided;
        }
    }

    /**
     * Static entry point called from the component's initialize; arguments pass straight to the
     * constructor in the same order.
     */
    public static Factory<RxPresenter> create(final SplashModule module,
                                              final Provider<Repository> repositoryProvider,
                                              final Provider<JobRunner> executorProvider,
                                              final Provider<SchedulerProvider> threadPoolProvider) {
        return new ProvideUseCaseFactory(module, repositoryProvider, executorProvider, threadPoolProvider);
    }
}
