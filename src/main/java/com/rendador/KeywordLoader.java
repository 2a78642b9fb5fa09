/*
 * Loader that asks the repository for suggestions matching a keyword set on it.
 */
package com.rendador;

import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;

import rx.Observable;

public class KeywordLoader extends RxPresenter {

    private final SearchRepository repository;
    private String keyword;

    public KeywordLoader(SearchRepository repository, JobRunner mainExecutor, SchedulerProvider ioExecutor) {
        super(mainExecutor, ioExecutor);
        this.repository = repository;
    }

    @Override
    protected Observable createObservable() {
        return repository.getSuggestions(keyword);
    }

    /**
     * Call this before createObservable, because until then null is passed to getSuggestions. Each
     * call replaces the keyword used by the next observable.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
