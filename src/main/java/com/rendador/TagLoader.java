/*
 * Loader whose observable saves the current tag to search history through the repository.
 */
package com.rendador;

import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;

import rx.Observable;

public class TagLoader extends RxPresenter {

    private final SearchRepository repository;
    private String tag;

    public TagLoader(SearchRepository repository, JobRunner mainExecutor, SchedulerProvider ioExecutor) {
        super(mainExecutor, ioExecutor);
        this.repository = repository;
    }

    @Override
    protected Observable createObservable() {
        return repository.saveHistory(tag);
    }

    /**
     * Set this before createObservable; otherwise null is passed to saveHistory.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
}
