/*
 * Wires the search screen's objects together and injects them into a CleanSearchFragment. The
 * Builder collects an ActivityModule, an optional SearchModule and an AppComponent. The
 * constructor then runs initialize, which builds providers in dependency order: first the
 * repository and the two executors, read from the AppComponent, then six loaders from the
 * SearchModule, then a data mapper, then the presenter that takes all seven. The activity,
 * loaders, mapper and presenter are wrapped in DoubleCheck, so each is created once per component
 * and then shared. injectMembers hands the fragment to a members injector that holds the presenter
 * provider.
 */
package com.rendador;

import android.app.Activity;

import com.melrevik.ui.search.mapper.SearchModelDataMapper;
import com.melrevik.ui.search.mapper.SearchModelDataMapper_Factory;
import com.melrevik.ui.search.view.fragment.CleanSearchFragment;
import com.melrevik.ui.search.view.fragment.CleanSearchFragment_MembersInjector;
import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class CleanSearchFragmentComponent implements FragmentInjector {
  private Provider<Activity> getActivityProvider;

  private Provider<SearchRepository> repositoryProvider;

  private Provider<JobRunner> mainExecutorProvider;

  private Provider<SchedulerProvider> ioExecutorProvider;

  private Provider<RxPresenter> provideHotListLoaderProvider;

  private Provider<RxPresenter> provideNewListLoaderProvider;

  private Provider<RxPresenter> provideTopListLoaderProvider;

  private Provider<RxPresenter> providePageCallLoaderProvider;

  private Provider<RxPresenter> provideKeywordLoaderProvider;

  private Provider<RxPresenter> provideTagLoaderProvider;

  private Provider<SearchModelDataMapper> searchModelDataMapperProvider;

  private Provider<SearchPresenter> getPresenterProvider;

  private MembersInjector<CleanSearchFragment> cleanSearchFragmentMembersInjector;

  private CleanSearchFragmentComponent(Builder builder) {
    // This is checked only when Java assertions are enabled. Otherwise a null builder shows up as
    // a NullPointerException on the first field read in initialize.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.getActivityProvider =
        DoubleCheck.provider(ActivityModule_ProvideActivityFactory.create(builder.activityModule));

    // This provider is unscoped: every get() asks the AppComponent again and turns a null answer
    // into a NullPointerException. The scoped loaders below call it only once each, when they are
    // first built.
    this.repositoryProvider =
        new Factory<SearchRepository>() {
          private final AppComponent applicationComponent = builder.applicationComponent;

          @Override
          public SearchRepository get() {
            SearchRepository provided = applicationComponent.getConfigStore();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    this.mainExecutorProvider =
        new Factory<JobRunner>() {
          private final AppComponent applicationComponent = builder.applicationComponent;

          @Override
          public JobRunner get() {
            JobRunner provided = applicationComponent.getExecutor();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    this.ioExecutorProvider =
        new Factory<SchedulerProvider>() {
          private final AppComponent applicationComponent = builder.applicationComponent;

          @Override
          public SchedulerProvider get() {
            SchedulerProvider provided = applicationComponent.getPostExecutionThread();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    // Each loader factory captures the three provider references when it is created, so these
    // assignments must come after the ones above. If they were moved earlier, they would capture
    // null fields and fail on the first get(). DoubleCheck builds the loader lazily on the first
    // get() and returns that same loader on every later get().
    this.provideHotListLoaderProvider =
        DoubleCheck.provider(
            ProvideFifthFactory.create(
                builder.searchModule, repositoryProvider, mainExecutorProvider, ioExecutorProvider));

    this.provideNewListLoaderProvider =
        DoubleCheck.provider(
            ProvideThirdFactory.create(
                builder.searchModule, repositoryProvider, mainExecutorProvider, ioExecutorProvider));

    this.provideTopListLoaderProvider =
        DoubleCheck.provider(
            ProvideFourthFactory.create(
                builder.searchModule, repositoryProvider, mainExecutorProvider, ioExecutorProvider));

    this.providePageCallLoaderProvider =
        DoubleCheck.provider(
            ProvideSecondFactory.create(
                builder.searchModule, repositoryProvider, mainExecutorProvider, ioExecutorProvider));

    this.provideKeywordLoaderProvider =
        DoubleCheck.provider(
            ProvideFirstFactory.create(
                builder.searchModule, repositoryProvider, mainExecutorProvider, ioExecutorProvider));

    this.provideTagLoaderProvider =
        DoubleCheck.provider(
            SearchLoaderFactory.create(
                builder.searchModule, repositoryProvider, mainExecutorProvider, ioExecutorProvider));

    this.searchModelDataMapperProvider =
        DoubleCheck.provider(SearchModelDataMapper_Factory.create());

    // This is built after all six loaders and the mapper for the same reason. The presenter
    // factory receives the providers rather than instances, and DoubleCheck holds off construction
    // until the presenter is first requested.
    this.getPresenterProvider =
        DoubleCheck.provider(
            SearchPresenterFactory.create(
                provideHotListLoaderProvider,
                provideNewListLoaderProvider,
                provideTopListLoaderProvider,
                providePageCallLoaderProvider,
                provideKeywordLoaderProvider,
                provideTagLoaderProvider,
                searchModelDataMapperProvider));

    // MembersInjectors.noOp() means the fragment's supertypes have nothing to inject, so the
    // presenter provider is the only dependency passed in.
    this.cleanSearchFragmentMembersInjector =
        CleanSearchFragment_MembersInjector.create(
            MembersInjectors.noOp(), getPresenterProvider);
  }

  /**
   * This is the only entry point after build(). Because the presenter is memoized, every fragment
   * injected by one component receives the same presenter instance.
   */
  @Override
  public void injectMembers(CleanSearchFragment fragment) {
    cleanSearchFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * activityModule and applicationComponent are required; build() throws IllegalStateException if
   * either is still unset. searchModule is optional and defaults to a new SearchModule. Each
   * setter rejects null at once and returns this for chaining, and calling a setter twice keeps
   * the last value.
   */
  public static final class Builder {
    private ActivityModule activityModule;

    private SearchModule searchModule;

    private AppComponent applicationComponent;

    private Builder() {}

    /**
     * This returns the narrow FragmentInjector type, so callers can only inject fragments and
     * cannot reach the component's providers.
     */
    public FragmentInjector build() {
      if (activityModule == null) {
        throw new IllegalStateException("activityModule must be set");
      }
      if (searchModule == null) {
        this.searchModule = new SearchModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new CleanSearchFragmentComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      if (activityModule == null) {
        throw new NullPointerException("activityModule");
      }
      this.activityModule = activityModule;
      return this;
    }

    public Builder searchModule(SearchModule searchModule) {
      if (searchModule == null) {
        throw new NullPointerException("searchModule");
      }
      this.searchModule = searchModule;
      return this;
    }

    public Builder applicationComponent(AppComponent applicationComponent) {
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      return this;
    }
  }
}
