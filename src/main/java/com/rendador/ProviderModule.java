/*
 * Binds the app's interfaces to their concrete classes for Dagger. provideContext returns the
 * Application captured at construction, and every other @Provides method returns its argument
 * unchanged, so the interface and the implementation resolve to the same object. @Singleton marks
 * each binding as one instance per component, which DaggerAppComponent carries out by wrapping
 * each factory in DoubleCheck.
 */
package com.rendador;

import android.app.Application;
import android.content.Context;

import com.melrevik.ui.search.cache.HotRecommendCache;
import com.melrevik.ui.search.cache.FileHotRecommendCache;
import com.melrevik.ui.usercenter.cache.CacheApi;
import com.melrevik.ui.usercenter.cache.CacheManager;
import com.melrevik.ui.usercenter.manager.TaskManager;
import com.melrevik.ui.usercenter.manager.TaskService2;
import com.melrevik.util.UIThread;
import com.melrevik.util.executor.JobExecutor;
import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger manager for the application.
 *
 */
public class ProviderModule extends AppModule {
    private final Application application;

    /**
     * The Application must be non-null, since provideContext returns it and its factory rejects
     * null.
     */
    public ProviderModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return this.application;
    }

    @Provides
    @Singleton
    HotRecommendCache provideSearchCache(FileHotRecommendCache searchCache) {
        return searchCache;
    }

    @Provides
    @Singleton
    CacheApi provideUserCache(CacheManager userCache) {
        return userCache;
    }

    @Provides
    @Singleton
    TaskService2 provideUserManager(TaskManager userManager) {
        return userManager;
    }

    @Provides
    @Singleton
    SchedulerProvider providePostExecutionThread(UIThread uiThread) {
        return uiThread;
    }

    @Provides
    @Singleton
    JobRunner provideThreadExecutor(JobExecutor jobExecutor) {
        return jobExecutor;
    }

    @Provides
    @Singleton
    Repository provideSplashRepository(AdRepository splashRepository) {
        return splashRepository;
    }

    /**
     * The parameter is named splashRepository but receives the SearchRepositoryImpl; this binding
     * backs AppComponent.getConfigStore().
     */
    @Provides
    @Singleton
    SearchRepository provideConfigStore(SearchRepositoryImpl splashRepository) {
        return splashRepository;
    }

    @Provides
    @Singleton
    TaskRepository provideUserRepository(TaskRepositoryImpl userRepository) {
        return userRepository;
    }

}
