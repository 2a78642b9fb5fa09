/*
 * Implements AppComponent by wiring every binding once, at build time, into a chain of providers.
 * Builder collects the required ProviderModule, and build() runs initialize. initialize creates
 * each factory in dependency order and wraps it in DoubleCheck, so each object is made on first
 * request and then reused for the life of the component. The accessor methods and inject only read
 * these fields, so no object in the graph is built until one of them is first called.
 */
package com.rendador;

import android.content.Context;

import com.melrevik.ui.base.activity.BaseActivity;
import com.melrevik.ui.base.activity.BaseActivity_MembersInjector;
import com.melrevik.ui.navigation.entity.mapper.PageDataMapper;
import com.melrevik.ui.navigation.entity.mapper.SplashPageDataMapper_Factory;
import com.melrevik.ui.search.cache.FileHotRecommendCache;
import com.melrevik.ui.search.cache.FileHotRecommendCache_Factory;
import com.melrevik.ui.search.cache.HotRecommendCache;
import com.melrevik.ui.usercenter.cache.CacheApi;
import com.melrevik.ui.usercenter.cache.CacheManager;
import com.melrevik.ui.usercenter.cache.CacheManagerFactory;
import com.melrevik.ui.usercenter.cache.JsonSerializer;
import com.melrevik.ui.usercenter.entity.mapper.UserEntityDataMapper;
import com.melrevik.ui.usercenter.entity.mapper.UserEntityDataMapper_Factory;
import com.melrevik.ui.usercenter.manager.TaskManager;
import com.melrevik.ui.usercenter.manager.TaskManagerFactory;
import com.melrevik.ui.usercenter.manager.TaskService2;
import com.melrevik.util.AppSettings;
import com.melrevik.util.FileManager_Factory;
import com.melrevik.util.Navigator;
import com.melrevik.util.Navigator_Factory;
import com.melrevik.util.UIThread;
import com.melrevik.util.UIThread_Factory;
import com.melrevik.util.executor.JobExecutor;
import com.melrevik.util.executor.JobExecutor_Factory;
import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
    private static final boolean assertionsOff = true;
    /**
     * Fills BaseActivity members; the parent injector is a no-op, so only BaseActivity's own
     * injected fields receive values.
     */
    private MembersInjector<BaseActivity> activityInjector;
    /**
     * Field names do not always match their types: contextStoreProvider holds AdRepositoryProvider
     * and fileManagerProvider holds AppSettings, so go by the type when tracing.
     */
    private Provider<AdRepositoryProvider> contextStoreProvider;
    private Provider<CacheApi> userCacheStoreProvider;
    private Provider<CacheManager> userCacheProvider;
    private Provider<Context> contextProvider;
    private Provider<Navigator> navigatorProvider;
    private Provider<AccessTypeFactory> searchRepositoryProvider;
    private Provider<SearchRepositoryImpl> searchServiceProvider;
    private Provider<SearchRepository> configStoreProvider;
    private Provider<TaskRepositoryImpl> userRepositoryProvider;
    private Provider<TaskRepository> userRepositoryBindingProvider;
    private Provider<UIThread> uiThreadProvider;
    private Provider<JobExecutor> jobExecutorProvider;
    private Provider<JobRunner> threadExecutorProvider;
    private Provider<TaskManager> userManagerImplProvider;
    private Provider<TaskService2> userManagerProvider;
    private Provider<AppSettings> fileManagerProvider;
    private Provider<TaskCache> userRemoteProvider;
    private Provider<UserEntityDataMapper> userEntityMapperProvider;
    private Provider<com.melrevik.ui.search.cache.JsonSerializer> searchJsonSerializerProvider;
    private Provider<JsonSerializer> jsonSerializerProvider;
    private Provider<FileHotRecommendCache> searchCacheProvider;
    private Provider<HotRecommendCache> searchCacheStoreProvider;
    private Provider<PageDataMapper> splashMapperProvider;
    private Provider<AdRepository> splashRepositoryImplProvider;
    private Provider<Repository> splashRepositoryProvider;
    private Provider<SchedulerProvider> postExecutionThreadProvider;

    private DaggerAppComponent(Builder builder) {
        // assertionsOff makes this check a no-op; build() already refuses a missing module.
        if (!(assertionsOff || builder != null)) {
            throw new AssertionError();
        }
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters here. Each factory captures the provider fields passed to it at this moment,
     * so a provider must be assigned before any line that uses it. For example, contextProvider is
     * set before userCacheProvider, userRemoteProvider and searchCacheProvider; moving it below
     * them would hand those factories null, which fails only when the object is first requested.
     */
    private void initialize(Builder builder) {
        // Navigator is built before the injector because BaseActivity_MembersInjector keeps this
        // provider to supply a Navigator on each inject call.
        this.navigatorProvider = DoubleCheck.provider(Navigator_Factory.create());
        this.activityInjector = BaseActivity_MembersInjector.create(MembersInjectors.noOp(), this.navigatorProvider);
        this.contextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));
        this.jobExecutorProvider = DoubleCheck.provider(JobExecutor_Factory.create());
        // The JobRunner binding reuses the JobExecutor singleton, so getExecutor() and every cache
        // given threadExecutorProvider share one executor.
        this.threadExecutorProvider = DoubleCheck.provider(ExecutorFactory.create(builder.appModule, this.jobExecutorProvider));
        this.uiThreadProvider = DoubleCheck.provider(UIThread_Factory.create());
        this.postExecutionThreadProvider = DoubleCheck.provider(AppModule_ProvidePostExecutionThreadFactory.create(builder.appModule, this.uiThreadProvider));
        this.jsonSerializerProvider = DoubleCheck.provider(com.melrevik.ui.usercenter.cache.JsonSerializer_Factory.create());
        this.fileManagerProvider = DoubleCheck.provider(FileManager_Factory.create());
        // The user cache needs context, serializer, AppSettings and executor; all four providers
        // are assigned above this line.
        this.userCacheProvider = DoubleCheck.provider(CacheManagerFactory.create(this.contextProvider, this.jsonSerializerProvider, this.fileManagerProvider, this.threadExecutorProvider));
        this.userCacheStoreProvider = DoubleCheck.provider(CacheFactory.create(builder.appModule, this.userCacheProvider));
        this.userRemoteProvider = DoubleCheck.provider(TaskCache_Factory.create(this.contextProvider, this.userCacheStoreProvider));
        this.userEntityMapperProvider = DoubleCheck.provider(UserEntityDataMapper_Factory.create());
        // The user repository is assembled from the remote source and the entity mapper, then
        // exposed as TaskRepository by the module binding on the next line.
        this.userRepositoryProvider = DoubleCheck.provider(TaskRepositoryImpl_Factory.create(this.userRemoteProvider, this.userEntityMapperProvider));
        this.userRepositoryBindingProvider = DoubleCheck.provider(ManagerFactory.create(builder.appModule, this.userRepositoryProvider));
        // TaskManager takes both thread providers, so threadExecutorProvider and
        // postExecutionThreadProvider must already be set.
        this.userManagerImplProvider = DoubleCheck.provider(TaskManagerFactory.create(this.threadExecutorProvider, this.postExecutionThreadProvider));
        this.userManagerProvider = DoubleCheck.provider(UserManagerFactory.create(builder.appModule, this.userManagerImplProvider));
        this.searchJsonSerializerProvider = DoubleCheck.provider(com.melrevik.ui.search.cache.JsonSerializer_Factory.create());
        // The search cache shares contextProvider, fileManagerProvider and threadExecutorProvider
        // with the user cache but uses the search package's own JsonSerializer.
        this.searchCacheProvider = DoubleCheck.provider(FileHotRecommendCache_Factory.create(this.contextProvider, this.searchJsonSerializerProvider, this.fileManagerProvider, this.threadExecutorProvider));
        this.searchCacheStoreProvider = DoubleCheck.provider(AppModule_ProvideSearchCacheFactory.create(builder.appModule, this.searchCacheProvider));
        // Search chain: the cache feeds AccessTypeFactory, which feeds SearchRepositoryImpl, which
        // the module exposes as SearchRepository for getConfigStore().
        this.searchRepositoryProvider = DoubleCheck.provider(AccessTypeFactoryFactory.create(this.searchCacheStoreProvider));
        this.searchServiceProvider = DoubleCheck.provider(SearchRepositoryImpl_Factory.create(this.searchRepositoryProvider));
        this.configStoreProvider = DoubleCheck.provider(AppModule_ProvideConfigStoreFactory.create(builder.appModule, this.searchServiceProvider));
        this.contextStoreProvider = DoubleCheck.provider(AdRepositoryFactory2.create(this.contextProvider));
        this.splashMapperProvider = DoubleCheck.provider(SplashPageDataMapper_Factory.create());
        // The splash repository combines the AdRepositoryProvider built from contextProvider with
        // the page data mapper before being bound to Repository.
        this.splashRepositoryImplProvider = DoubleCheck.provider(AdRepositoryFactory.create(this.contextStoreProvider, this.splashMapperProvider));
        this.splashRepositoryProvider = DoubleCheck.provider(RepositoryFactory.create(builder.appModule, this.splashRepositoryImplProvider));
    }

    @Override
    public void inject(BaseActivity baseActivity) {
        // Forwards to the member injector, which takes its Navigator from the cached
        // navigatorProvider, so every activity gets the same Navigator instance.
        this.activityInjector.injectMembers(baseActivity);
    }

    @Override
    public JobRunner getExecutor() {
        // The first call triggers construction of the JobExecutor and JobRunner; later calls
        // return the cached instance.
        return this.threadExecutorProvider.get();
    }

    @Override
    public SchedulerProvider getPostExecutionThread() {
        return this.postExecutionThreadProvider.get();
    }

    @Override
    public TaskService2 getUserManager() {
        return this.userManagerProvider.get();
    }

    @Override
    public SearchRepository getConfigStore() {
        return this.configStoreProvider.get();
    }

    @Override
    public Repository getSplashRepository() {
        return this.splashRepositoryProvider.get();
    }

    /**
     * Usage is builder().setAppModule(module).build(); build() fails with IllegalStateException if
     * setAppModule was never called.
     */
    public static final class Builder {
        private ProviderModule appModule;

        private Builder() {
        }

        public AppComponent build() {
            if (this.appModule != null) {
                return new DaggerAppComponent(this);
            }
            throw new IllegalStateException("applicationModule must be set");
        }

        public Builder setAppModule(ProviderModule appModule) {
            if (appModule == null) {
                throw new NullPointerException("applicationModule");
            }
            this.appModule = appModule;
            return this;
        }
    }
}
