/*
 * Search loader whose observable comes from SearchRepository.getFloatAct(). The two executors go
 * straight to the RxPresenter superclass, and the repository is kept for createObservable.
 */
package com.rendador;

import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;

import javax.inject.Inject;

import rx.Observable;

public class HotListLoader extends RxPresenter {

    private final SearchRepository repository;

    @Inject
    public HotListLoader(SearchRepository repository, JobRunner mainExecutor, SchedulerProvider ioExecutor){
        super(mainExecutor, ioExecutor);
        this.repository = repository;
    }

    @Override
    protected Observable createObservable() {
        return repository.getFloatAct();
    }
}
