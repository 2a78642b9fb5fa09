/*
 * Use case whose observable is the repository's ad fetch for an ad type fixed at construction. The
 * work and main executors go to the RxPresenter base.
 */
package com.rendador;

import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;

import rx.Observable;

public class AdTask extends RxPresenter {
    /**
     * Fixed per task; SplashModule passes its pageId here.
     */
    private final int adType;
    private final Repository repository;

    public AdTask(final Repository repository, JobRunner workExecutor, SchedulerProvider mainExecutor,
                  final int adType) {
        super(workExecutor, mainExecutor);
        this.repository = repository;
        this.adType = adType;
    }

    @Override
    protected Observable createObservable() {
        return repository.fetchAdModels(adType);
    }
}
