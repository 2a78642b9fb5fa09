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
import com.melrevik.util.FileManager;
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
import dagger.internal.O00000Oo;

import javax.inject.Provider;

/**
 * All providers are wired once in initialize; the getters only call get() on them.
 */
public final class DaggerAppComponent implements AppComponent {
    private static final boolean assertionsOff = true;
    private MembersInjector<BaseActivity> activityInjector;
    private Provider<AdRepositoryProvider> contextStoreProvider;
    private Provider<CacheApi> userCacheStoreProvider;
    private Provider<CacheManager> userCacheProvider;
    private Provider<Context> contextProvider;
    private Provider<Navigator> navigatorProvider;
    private Provider<AccessTypeFactory> searchRepositoryProvider;
    private Provider<SearchRepositoryImpl> searchServiceProvider;
    private Provider<SearchRepository> configStoreProvider;
    private Provider<ManagerConfig> userRepositoryProvider;
    private Provider<Manager> userRepositoryBindingProvider;
    private Provider<UIThread> uiThreadProvider;
    private Provider<JobExecutor> jobExecutorProvider;
    private Provider<JobRunner> threadExecutorProvider;
    private Provider<TaskManager> userManagerImplProvider;
    private Provider<TaskService2> userManagerProvider;
    private Provider<FileManager> fileManagerProvider;
    private Provider<TaskCache> userRemoteProvider;
    private Provider<UserEntityDataMapper> userEntityMapperProvider;
    private Provider<com.melrevik.ui.search.cache.JsonSerializer> searchJsonSerializerProvider;
    private Provider<JsonSerializer> jsonSerializerProvider;
    private Provider<FileHotRecommendCache> searchCacheProvider;
    private Provider<HotRecommendCache> searchCacheStoreProvider;
    private Provider<PageDataMapper> splashMapperProvider;
    private Provider<RepositoryConfig> splashRepositoryImplProvider;
    private Provider<Repository> splashRepositoryProvider;
    private Provider<SchedulerProvider> postExecutionThreadProvider;

    /**
     * Reached only through Builder.build, which has already checked appModule.
     */
    private DaggerAppComponent(Builder builder) {
        // assertionsOff is true, so this condition is always false and never throws.
        if (!(assertionsOff || builder != null)) {
            throw new AssertionError();
        }
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: each create() takes the field values as they are now, so a provider must be
     * assigned before any line that passes it. Moving a line above its inputs would hand in null.
     */
    private void initialize(Builder builder) {
        this.navigatorProvider = O00000Oo.O000000o(Navigator_Factory.create());
        // The first argument is the no-op injector, so BaseActivity receives only
        // navigatorProvider.
        this.activityInjector = BaseActivity_MembersInjector.create(MembersInjectors.noOp(), this.navigatorProvider);
        this.contextProvider = O00000Oo.O000000o(AppModule_ProvideContextFactory.create(builder.appModule));
        this.jobExecutorProvider = O00000Oo.O000000o(JobExecutor_Factory.create());
        // Depends on jobExecutorProvider from the line above.
        this.threadExecutorProvider = O00000Oo.O000000o(ExecutorFactory.create(builder.appModule, this.jobExecutorProvider));
        this.uiThreadProvider = O00000Oo.O000000o(UIThread_Factory.create());
        // Depends on uiThreadProvider, which must stay above.
        this.postExecutionThreadProvider = O00000Oo.O000000o(AppModule_ProvidePostExecutionThreadFactory.create(builder.appModule, this.uiThreadProvider));
        this.jsonSerializerProvider = O00000Oo.O000000o(com.melrevik.ui.usercenter.cache.JsonSerializer_Factory.create());
        this.fileManagerProvider = O00000Oo.O000000o(FileManager_Factory.create());
        // Needs context, JSON serializer, file manager and thread executor, all assigned above.
        this.userCacheProvider = O00000Oo.O000000o(CacheManagerFactory.create(this.contextProvider, this.jsonSerializerProvider, this.fileManagerProvider, this.threadExecutorProvider));
        this.userCacheStoreProvider = O00000Oo.O000000o(CacheFactory.create(builder.appModule, this.userCacheProvider));
        this.userRemoteProvider = O00000Oo.O000000o(TaskCache_Factory.create(this.contextProvider, this.userCacheStoreProvider));
        this.userEntityMapperProvider = O00000Oo.O000000o(UserEntityDataMapper_Factory.create());
        this.userRepositoryProvider = O00000Oo.O000000o(TaskRepositoryImpl_Factory.create(this.userRemoteProvider, this.userEntityMapperProvider));
        this.userRepositoryBindingProvider = O00000Oo.O000000o(ManagerFactory.create(builder.appModule, this.userRepositoryProvider));
        // Built from the thread executor and post-execution thread assigned above.
        this.userManagerImplProvider = O00000Oo.O000000o(TaskManagerFactory.create(this.threadExecutorProvider, this.postExecutionThreadProvider));
        this.userManagerProvider = O00000Oo.O000000o(UserManagerFactory.create(builder.appModule, this.userManagerImplProvider));
        this.searchJsonSerializerProvider = O00000Oo.O000000o(com.melrevik.ui.search.cache.JsonSerializer_Factory.create());
        // Shares fileManagerProvider and threadExecutorProvider with the user cache.
        this.searchCacheProvider = O00000Oo.O000000o(FileHotRecommendCache_Factory.create(this.contextProvider, this.searchJsonSerializerProvider, this.fileManagerProvider, this.threadExecutorProvider));
        this.searchCacheStoreProvider = O00000Oo.O000000o(AppModule_ProvideSearchCacheFactory.create(builder.appModule, this.searchCacheProvider));
        this.searchRepositoryProvider = O00000Oo.O000000o(AccessTypeFactoryFactory.create(this.searchCacheStoreProvider));
        this.searchServiceProvider = O00000Oo.O000000o(SearchRepositoryImpl_Factory.create(this.searchRepositoryProvider));
        this.configStoreProvider = O00000Oo.O000000o(AppModule_ProvideConfigStoreFactory.create(builder.appModule, this.searchServiceProvider));
        // Must stay above splashRepositoryImplProvider, which takes it.
        this.contextStoreProvider = O00000Oo.O000000o(AdRepositoryFactory2.create(this.contextProvider));
        this.splashMapperProvider = O00000Oo.O000000o(SplashPageDataMapper_Factory.create());
        this.splashRepositoryImplProvider = O00000Oo.O000000o(AdRepositoryFactory.create(this.contextStoreProvider, this.splashMapperProvider));
        this.splashRepositoryProvider = O00000Oo.O000000o(RepositoryFactory.create(builder.appModule, this.splashRepositoryImplProvider));
    }

    @Override
    public void inject(BaseActivity baseActivity) {
        this.activityInjector.injectMembers(baseActivity);
    }

    @Override
    public JobRunner getExecutor() {
        // Each getter calls get() on its provider at call time.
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
     * appModule is the one required input; build fails without it.
     */
    public static final class Builder {
        private ProviderModule appModule;

        /**
         * Obtain instances only through DaggerAppComponent.builder().
         */
        private Builder() {
        }

        /**
         * Throws IllegalStateException if setAppModule was never called.
         */
        public AppComponent build() {
            if (this.appModule != null) {
                return new DaggerAppComponent(this);
            }
            throw new IllegalStateException("applicationModule must be set");
        }

        public Builder setAppModule(ProviderModule appModule) {
            // Null is rejected at once, so build never sees a null module.
            if (appModule == null) {
                throw new NullPointerException("applicationModule");
            }
            this.appModule = appModule;
            return this;
        }
    }
}
