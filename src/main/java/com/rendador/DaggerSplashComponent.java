/*
 * Component that wires the splash screen. Its builder requires an ActivityModule, a SplashModule
 * and an AppComponent. initialize then builds a chain of providers: the AppComponent supplies the
 * repository and both executors, ProvideUseCaseFactory combines them through SplashModule into an
 * RxPresenter, and AdPresenterFactory wraps that into an AdPresenter. The use case, presenter and
 * activity providers are wrapped in DoubleCheck, so each hands out one cached instance for the
 * life of this component. inject passes a SplashFragment to the members injector, which fills its
 * presenter from that shared provider.
 */
package com.rendador;

import android.app.Activity;

import com.melrevik.ui.navigation.view.fragment.SplashFragment;
import com.melrevik.ui.navigation.view.fragment.SplashFragment_MembersInjector;
import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerSplashComponent implements SplashComponent {
    private static final boolean $assertionsOff = true;
    private Provider<RxPresenter> useCaseProvider;
    private Provider<AdPresenter> presenterProvider;
    private MembersInjector<SplashFragment> membersInjector;
    private Provider<Activity> activityProvider;
    private Provider<Repository> repositoryProvider;
    private Provider<JobRunner> executorProvider;
    private Provider<SchedulerProvider> threadPoolProvider;

    private DaggerSplashComponent(final Builder builder) {
        if (!$assertionsOff && builder == null) {
            throw new AssertionError();
        }
        // All providers are built here, before any inject call, because inject reads
        // membersInjector.
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder params) {
        this.activityProvider = dagger.internal.DoubleCheck.provider(ActivityModule_ProvideActivityFactory
                .create(params.activityModule));

        // Not cached: each get asks the AppComponent again and turns a null result into a
        // NullPointerException, because this binding is declared non-null.
        this.repositoryProvider = new Factory<Repository>() {
            private final AppComponent applicationComponent = params.applicationComponent;

            @Override
            public Repository get() {
                return provide();
            }

            public Repository provide() {
                Repository instance = this.applicationComponent.getSplashRepository();
                if (instance == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                } else {
                    return instance;
                }
            }
        };

        // Same uncached, null-checked pattern as the repository provider, here for the background
        // executor.
        this.executorProvider = new Factory<JobRunner>() {
            private final AppComponent applicationComponent = params.applicationComponent;

            @Override
            public JobRunner get() {
                return provide();
            }

            public JobRunner provide() {
                JobRunner instance = this.applicationComponent.getExecutor();
                if (instance == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                } else {
                    return instance;
                }
            }
        };

        // Same pattern again, for the scheduler provider that AdTask receives as its main
        // executor.
        this.threadPoolProvider = new Factory<SchedulerProvider>() {
            private final AppComponent applicationComponent = params.applicationComponent;

            @Override
            public SchedulerProvider get() {
                return provide();
            }

            public SchedulerProvider provide() {
                SchedulerProvider instance = this.applicationComponent.getPostExecutionThread();
                if (instance == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                } else {
                    return instance;
                }
            }
        };

        // Order matters: this line reads the three providers assigned above, so it has to follow
        // them, and the presenter provider below has to follow it.
        this.useCaseProvider = dagger.internal.DoubleCheck.provider(ProvideUseCaseFactory.create(params.splashModule,
                this.repositoryProvider, this.executorProvider, this.threadPoolProvider));

        // Because of DoubleCheck, every SplashFragment injected by this component gets the same
        // AdPresenter instance.
        this.presenterProvider = dagger.internal.DoubleCheck.provider(AdPresenterFactory.create(this.useCaseProvider));

        this.membersInjector =
                SplashFragment_MembersInjector.create(MembersInjectors.noOp(),
                        this.presenterProvider);
    }

    @Override
    public void inject(final SplashFragment fragment) {
        this.membersInjector.injectMembers(fragment);
    }

    public static final class Builder {
        private ActivityModule activityModule;
        private SplashModule splashModule;
        private AppComponent applicationComponent;

        private Builder() {
        }

        /**
         * Checks activityModule, splashModule and applicationComponent in that order and reports
         * the first one unset; for example, with only splashModule set, the message names
         * activityModule.
         */
        public SplashComponent build() {
            if (this.activityModule == null) {
                throw new IllegalStateException("activityModule must be set");
            } else if (this.splashModule == null) {
                throw new IllegalStateException("splashModule must be set");
            } else if (this.applicationComponent == null) {
                throw new IllegalStateException("applicationComponent must be set");
            } else {
                return new DaggerSplashComponent(this);
            }
        }

        /**
         * Setters reject null at once with a NullPointerException naming the field, so build only
         * has to detect setters that were never called.
         */
        public Builder setActivityModule(final ActivityModule module) {
            if (module == null) {
                throw new NullPointerException("activityModule");
            } else {
                this.activityModule = module;
                return this;
            }
        }

        public Builder setSplashModule(final SplashModule module) {
            if (module == null) {
                throw new NullPointerException("splashModule");
            } else {
                this.splashModule = module;
                return this;
            }
        }

        public Builder setApplicationComponent(final AppComponent component) {
            if (component == null) {
                throw new NullPointerException("applicationComponent");
            } else {
                this.applicationComponent = component;
                return this;
            }
        }
    }
}
