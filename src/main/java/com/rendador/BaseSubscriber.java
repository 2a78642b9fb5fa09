package com.rendador;

import rx.Subscriber;

/**
 * Subscriber that ignores every notification; subclasses handle only what they need.
 */
public class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T value) {
    }
}
