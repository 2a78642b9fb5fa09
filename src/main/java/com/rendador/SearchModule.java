/*
 * Supplies the six search loaders, each built from the same repository and executor pair and
 * returned as an RxPresenter. Every method builds a new instance on each call, so any sharing
 * comes from the caller, such as the DoubleCheck wrappers in the component.
 */
package com.rendador;

import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;

import dagger.Provides;

import javax.inject.Named;

public class SearchModule {

    @Provides
    @Named
    RxPresenter provideHotListLoader(SearchRepository repository, JobRunner mainExecutor, SchedulerProvider ioExecutor) {
        // HotListLoader has an @Inject constructor, but this method still builds it directly from
        // the values Dagger passes in.
        return new HotListLoader(repository, mainExecutor, ioExecutor);
    }

    @Provides
    @Named
    RxPresenter provideTopListLoader(SearchRepository repository, JobRunner mainExecutor, SchedulerProvider ioExecutor) {
        return new TopListLoader(repository, mainExecutor, ioExecutor);
    }

    @Provides
    @Named
    RxPresenter provideNewListLoader(SearchRepository repository, JobRunner mainExecutor, SchedulerProvider ioExecutor) {
        return new NewListLoader(repository, mainExecutor, ioExecutor);
    }

    @Provides
    @Named
    RxPresenter provideKeywordLoader(SearchRepository repository, JobRunner mainExecutor, SchedulerProvider ioExecutor) {
        return new KeywordLoader(repository, mainExecutor, ioExecutor);
    }

    @Provides
    @Named
    RxPresenter providePageCallLoader(SearchRepository repository, JobRunner mainExecutor, SchedulerProvider ioExecutor) {
        // The new loader has no page call, so hasPageCall stays false until a caller sets one.
        return new PageCallLoader(repository, mainExecutor, ioExecutor);
    }

    @Provides
    @Named
    RxPresenter provideTagLoader(SearchRepository repository, JobRunner mainExecutor, SchedulerProvider ioExecutor) {
        return new TagLoader(repository, mainExecutor, ioExecutor);
    }
}
