/*
 * Adapts a SearchModule loader method to Dagger's Factory interface. The constructor stores the
 * module and three dependency providers. get() pulls a value from each provider and asks the
 * module for a loader, so it builds a new loader on every call unless a caller wraps it, as the
 * component does with DoubleCheck.
 */
package com.rendador;

import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchLoaderFactory implements Factory<RxPresenter> {
  private final SearchModule module;

  private final Provider<SearchRepository> repositoryProvider;

  private final Provider<JobRunner> mainExecutorProvider;

  private final Provider<SchedulerProvider> ioExecutorProvider;

  public SearchLoaderFactory(
      SearchModule module,
      Provider<SearchRepository> repositoryProvider,
      Provider<JobRunner> mainExecutorProvider,
      Provider<SchedulerProvider> ioExecutorProvider) {
    // These asserts run only when assertions are enabled; otherwise a null argument is stored and
    // only fails later, in get().
    assert module != null;
    this.module = module;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert mainExecutorProvider != null;
    this.mainExecutorProvider = mainExecutorProvider;
    assert ioExecutorProvider != null;
    this.ioExecutorProvider = ioExecutorProvider;
  }

  @Override
  public RxPresenter get() {
    RxPresenter provided = module.provideHotListLoader(
        repositoryProvider.get(), mainExecutorProvider.get(), ioExecutorProvider.get());
    // A null from the module becomes a NullPointerException here instead of reaching the caller.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RxPresenter> create(
      SearchModule module,
      Provider<SearchRepository> repositoryProvider,
      Provider<JobRunner> mainExecutorProvider,
      Provider<SchedulerProvider> ioExecutorProvider) {
    return new SearchLoaderFactory(module, repositoryProvider, mainExecutorProvider, ioExecutorProvider);
  }
}
