/*
 * Dagger factory that builds a new TaskCenterPresenter from the current TaskService2 on each
 * get(). DaggerTaskCenterComponent wraps it in DoubleCheck, so one presenter is shared per
 * component.
 */
package com.rendador;

import com.melrevik.ui.usercenter.manager.TaskService2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskCenterPresenter_Factory implements Factory {
    private static final boolean assertionsDisabled;
    private final Provider<TaskService2> managerProvider;

    static {
        assertionsDisabled = true;
    }

    @Override
    public TaskCenterPresenter get() {
        return this.newInstance();
    }

    public TaskCenterPresenter_Factory(final Provider<TaskService2> managerProvider) {
        // Because assertionsDisabled is true, a null managerProvider is not caught here; it fails
        // later in newInstance().
        if (!TaskCenterPresenter_Factory.assertionsDisabled && managerProvider == null) {
            throw new AssertionError();
        }
        this.managerProvider = managerProvider;
    }

    public TaskCenterPresenter newInstance() {
        return new TaskCenterPresenter(this.managerProvider.get());
    }

    public static Factory<TaskCenterPresenter> create(final Provider<TaskService2> managerProvider) {
        return new TaskCenterPresenter_Factory(managerProvider);
    }

}
