/*
 * Dagger module that supplies the splash RxPresenter as an AdTask, using the page id given at
 * construction as the ad type.
 */
package com.rendador;

import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;

import dagger.Provides;

import javax.inject.Named;

public class SplashModule {
    private int pageId;

    public SplashModule(int pageId) {
        this.pageId = pageId;
    }

    @Provides
    @Named
    RxPresenter provideUseCase(Repository repository, JobRunner workExecutor, SchedulerProvider mainExecutor) {
        return new AdTask(repository, workExecutor, mainExecutor, pageId);
    }
}
