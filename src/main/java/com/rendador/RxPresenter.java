/*
 * Runs a subclass's observable on workExecutor, delivers its events on mainExecutor's scheduler,
 * and keeps the resulting subscription so unsubscribe can stop it.
 */
package com.rendador;

import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;

import rx.schedulers.Schedulers;

public abstract class RxPresenter {

    private final JobRunner workExecutor;
    private final SchedulerProvider mainExecutor;
    /**
     * Starts empty, so calling unsubscribe before any subscribe does nothing.
     */
    private rx.Subscription subscription = rx.subscriptions.Subscriptions.empty();

    protected RxPresenter(JobRunner workExecutor, SchedulerProvider mainExecutor) {
        this.workExecutor = workExecutor;
        this.mainExecutor = mainExecutor;
    }

    protected abstract rx.Observable createObservable();

    public void subscribe(rx.Subscriber subscriber) {

        // Replaces the stored subscription; an earlier one can no longer be stopped through
        // unsubscribe.
        subscription = createObservable()
                .subscribeOn(Schedulers.from(workExecutor))
                .observeOn(mainExecutor.getScheduler())
                .subscribe(subscriber);
    }

    public void unsubscribe() {
        if (!subscription.isUnsubscribed()) subscription.unsubscribe();
    }
}
