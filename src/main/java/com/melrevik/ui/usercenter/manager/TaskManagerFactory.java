/*
 * Builds TaskManager instances for dependency injection from providers of the IO job runner and
 * the UI scheduler source.
 */
package com.melrevik.ui.usercenter.manager;

import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskManagerFactory implements Factory<TaskManager> {
  private final Provider<JobRunner> ioExecutorProvider;
  private final Provider<SchedulerProvider> uiExecutorProvider;

  /**
   * Null providers trip these asserts only when assertions are enabled.
   */
  public TaskManagerFactory(Provider<JobRunner> ioExecutorProvider, Provider<SchedulerProvider> uiExecutorProvider) {  
    assert ioExecutorProvider != null;
    this.ioExecutorProvider = ioExecutorProvider;
    assert uiExecutorProvider != null;
    this.uiExecutorProvider = uiExecutorProvider;
  }

  @Override
  public TaskManager get() {  
    // Each call resolves both providers and constructs a new TaskManager, which starts its own
    // taskcenter thread.
    return new TaskManager(ioExecutorProvider.get(), uiExecutorProvider.get());
  }

  public static Factory<TaskManager> create(Provider<JobRunner> ioExecutorProvider, Provider<SchedulerProvider> uiExecutorProvider) {  
    return new TaskManagerFactory(ioExecutorProvider, uiExecutorProvider);
  }
}
