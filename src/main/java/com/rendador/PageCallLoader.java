/*
 * Loader that runs a repository search using the page call set on it.
 */
package com.rendador;

import com.melrevik.library.http.AbsPageCall;
import com.melrevik.ui.search.entity.SearchListEntity;
import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;

import rx.Observable;

public class PageCallLoader extends RxPresenter {

    private final SearchRepository repository;
    /**
     * This stays null until setPageCall is called, and each later call replaces it.
     */
    private AbsPageCall<SearchListEntity> pageCall;

    public PageCallLoader(SearchRepository repository, JobRunner mainExecutor, SchedulerProvider ioExecutor) {
        super(mainExecutor, ioExecutor);
        this.repository = repository;
    }

    @Override
    protected Observable createObservable() {
        return repository.search(pageCall);
    }

    public void setPageCall(AbsPageCall<SearchListEntity> pageCall) {
        this.pageCall = pageCall;
    }

    /**
     * Lets callers check for a page call before loading, since without one createObservable passes
     * null to repository.search.
     */
    public boolean hasPageCall() {
        return pageCall != null;
    }
}
