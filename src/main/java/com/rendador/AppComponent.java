/*
 * Declares the app-wide singleton graph. inject fills a BaseActivity's injected members, and the
 * getters hand out the shared executor, result scheduler, task service and repositories.
 */
package com.rendador;

import com.melrevik.ui.base.activity.BaseActivity;
import com.melrevik.ui.usercenter.manager.TaskService2;
import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;

import javax.inject.Singleton;

@Singleton
public interface AppComponent {
    void inject(BaseActivity baseActivity);

    JobRunner getExecutor();

    SchedulerProvider getPostExecutionThread();

    TaskService2 getUserManager();
    SearchRepository getConfigStore();
    Repository getSplashRepository();
}
