package com.rendador;

import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;

import rx.schedulers.Schedulers;

/**
 * Each subscribe() builds a fresh observable via createObservable(), applies schedulers built from
 * the two executors, and keeps only the latest subscription for unsubscribe().
 */
public abstract class RxPresenter {

    private final JobRunner workExecutor;
    private final SchedulerProvider mainExecutor;
    private rx.O0000o subscription = rx.subscriptions.O0000O0o.O000000o();

    protected RxPresenter(JobRunner workExecutor, SchedulerProvider mainExecutor) {
        this.workExecutor = workExecutor;
        this.mainExecutor = mainExecutor;
    }

    protected abstract rx.O00000o createObservable();

    public void subscribe(rx.O0000o0 subscriber) {

        subscription = createObservable()
                .O00000Oo(Schedulers.from(workExecutor))
                .O000000o(mainExecutor.getScheduler())
                .O00000Oo(subscriber);
    }

    public void unsubscribe() {
        if (!subscription.isUnsubscribed()) subscription.unsubscribe();
    }
}
