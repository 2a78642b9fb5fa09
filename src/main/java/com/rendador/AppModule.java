package com.rendador;

import com.melrevik.ui.usercenter.cache.CacheApi;
import com.melrevik.ui.usercenter.cache.CacheManager;
import com.melrevik.ui.usercenter.manager.TaskManager;
import com.melrevik.ui.usercenter.manager.TaskService2;
import com.melrevik.util.executor.JobExecutor;
import com.melrevik.util.executor.JobRunner;

/**
 * The bindings of the application module that the Dagger factories ask for; {@link ProviderModule}
 * supplies them.
 */
public abstract class AppModule {

    abstract CacheApi provideUserCache(CacheManager userCache);

    abstract TaskService2 provideUserManager(TaskManager userManager);

    abstract JobRunner provideThreadExecutor(JobExecutor jobExecutor);

    abstract Repository provideSplashRepository(AdRepository splashRepository);

    abstract TaskRepository provideUserRepository(TaskRepositoryImpl userRepository);
}
