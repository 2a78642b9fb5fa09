/*
 * Wires a TaskCenterFragment to its dependencies through Dagger. The Builder collects an
 * AppComponent, an ActivityModule and a UserModule, and build() checks that all three are present
 * before the constructor hands the builder to initialize(), which creates the providers. The task
 * service is fetched from the AppComponent on every request. The activity and presenter providers
 * are wrapped in DoubleCheck, so each component instance hands out one of each. inject() then
 * fills the fragment's fields from the manager and presenter providers.
 */
package com.rendador;

import android.app.Activity;

import com.melrevik.ui.usercenter.manager.TaskService2;
import com.melrevik.ui.usercenter.view.fragment.TaskCenterFragment;
import com.melrevik.ui.usercenter.view.fragment.TaskCenterFragmentMembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * @description 任务中心
 */
public final class DaggerTaskCenterComponent implements TaskCenterComponent {
    /**
     * The static block sets this to true, so the builder null check in the constructor never
     * throws.
     */
    private static final boolean assertionsDisabled;
    private Provider<Activity> activityProvider;
    private Provider<TaskService2> managerProvider;
    private Provider<TaskCenterPresenter> presenterProvider;
    private MembersInjector<TaskCenterFragment> injector;

    static {
        assertionsDisabled = true;
    }

    private DaggerTaskCenterComponent(final Builder builder) {
        if (!assertionsDisabled && builder == null) {
            throw new AssertionError();
        }
        this.initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(final TaskCenterFragment fragment) {
        this.injector.injectMembers(fragment);
    }

    /**
     * Order matters here: managerProvider must exist before presenterProvider and injector are
     * built, because both take it as an argument; swapping the lines would pass null into those
     * factories.
     */
    private void initialize(final Builder builder) {
        this.activityProvider = DoubleCheck.provider(ActivityModule_ProvideActivityFactory.create(builder.activityModule));
        // This provider is not memoised: each get() asks the AppComponent again, so the fragment
        // and the presenter factory each receive whatever getUserManager() returns at that moment.
        // A null result becomes a NullPointerException instead of a null injection.
        this.managerProvider = new Factory<TaskService2>() {
            private final AppComponent applicationComponent = builder.applicationComponent;

            @Override
            public TaskService2 get() {
                return this.getTaskService();
            }

            public TaskService2 getTaskService() {
                final TaskService2 taskService = this.applicationComponent.getUserManager();
                if (taskService == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return taskService;
            }
        };
        this.presenterProvider = DoubleCheck.provider(TaskCenterPresenter_Factory.create(this.managerProvider));
        this.injector = TaskCenterFragmentMembersInjector.create(MembersInjectors.noOp(), this.managerProvider, this.presenterProvider);
    }

    public static final class Builder {
        private AppComponent applicationComponent;
        private ActivityModule activityModule;
        private UserModule userModule;

        private Builder() {
        }

        /**
         * Every module and the AppComponent must be set before this call, or it throws
         * IllegalStateException; the setters below already reject null with NullPointerException.
         */
        public TaskCenterComponent build() {
            if (this.activityModule == null) {
                throw new IllegalStateException("activityModule must be set");
            }
            if (this.userModule == null) {
                throw new IllegalStateException("userModule must be set");
            }
            if (this.applicationComponent == null) {
                throw new IllegalStateException("applicationComponent must be set");
            }
            return new DaggerTaskCenterComponent(this);
        }

        public Builder setActivityModule(final ActivityModule activityModule) {
            if (activityModule == null) {
                throw new NullPointerException("activityModule");
            }
            this.activityModule = activityModule;
            return this;
        }

        public Builder setUserModule(final UserModule userModule) {
            if (userModule == null) {
                throw new NullPointerException("userModule");
            }
            this.userModule = userModule;
            return this;
        }

        public Builder setApplicationComponent(final AppComponent applicationComponent) {
            if (applicationComponent == null) {
                throw new NullPointerException("applicationComponent");
            }
            this.applicationComponent = applicationComponent;
            return this;
        }
    }
}
