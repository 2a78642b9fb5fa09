/*
 * Dagger members injector for TaskCenterFragment. injectMembers first runs the LoadingFragment
 * injector on the instance, then assigns the taskManager and taskPresenter fields from their
 * providers. Each call takes new values from get(), so whether instances are shared depends on the
 * providers' scope.
 */
package com.melrevik.ui.usercenter.view.fragment;

import com.melrevik.library.ui.fragment.LoadingFragment;
import com.melrevik.ui.usercenter.manager.TaskService2;
import com.rendador.TaskCenterPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskCenterFragmentMembersInjector implements MembersInjector<TaskCenterFragment> {
  private final MembersInjector<LoadingFragment> supertypeInjector;
  private final Provider<TaskService2> taskManagerProvider;
  private final Provider<TaskCenterPresenter> presenterProvider;

  public TaskCenterFragmentMembersInjector(
      MembersInjector<LoadingFragment> supertypeInjector,
      Provider<TaskService2> taskManagerProvider,
      Provider<TaskCenterPresenter> presenterProvider) {
    // These asserts run only when assertions are enabled in the JVM; otherwise null arguments are
    // stored without a check.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert taskManagerProvider != null;
    this.taskManagerProvider = taskManagerProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(TaskCenterFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before this class's own fields.
    supertypeInjector.injectMembers(instance);
    instance.taskManager = taskManagerProvider.get();
    instance.taskPresenter = presenterProvider.get();
  }

  /**
   * Static factory equivalent to calling the constructor.
   */
  public static MembersInjector<TaskCenterFragment> create(
      MembersInjector<LoadingFragment> supertypeInjector,
      Provider<TaskService2> taskManagerProvider,
      Provider<TaskCenterPresenter> presenterProvider) {
    return new TaskCenterFragmentMembersInjector(
        supertypeInjector, taskManagerProvider, presenterProvider);
  }
}
