/*
 * Dagger factory that builds an AdPresenter from whatever RxPresenter the supplied provider
 * returns. get and newPresenter create a new presenter on each call, and create is the static
 * entry point the component uses.
 */
package com.rendador;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * This class is used by Dagger to inject the dependencies into the constructor
 * of the type AdPresenter.
 */
public final class AdPresenterFactory implements Factory {
    private static final boolean $assertionsOff = true;

    private final Provider<RxPresenter> useCaseProvider;

    public AdPresenterFactory(final Provider<RxPresenter> useCaseProvider) {
        if (!$assertionsOff && useCaseProvider == null) {
            throw new AssertionError();
        }
        this.useCaseProvider = useCaseProvider;
    }

    @Override
    public Object get() {
        return newPresenter();
    }

    public AdPresenter newPresenter() {
        // The provider is queried on each call, so whether the use case is shared depends on how
        // that provider is scoped.
        return new AdPresenter(useCaseProvider.get());
    }

    public static Factory<AdPresenter> create(final Provider<RxPresenter> useCaseProvider) {
        return new AdPresenterFactory(useCaseProvider);
    }
}
