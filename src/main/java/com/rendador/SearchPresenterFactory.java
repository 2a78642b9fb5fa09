/*
 * Builds a new SearchPresenter on every get() from seven providers, reading each provider once per
 * build. It implements Dagger's Factory for SearchPresenter, and create offers a static way to
 * obtain one. The constructor's parameter order decides which stored provider feeds which
 * presenter field.
 */
package com.rendador;

import com.melrevik.ui.search.mapper.SearchModelDataMapper;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SearchPresenterFactory implements Factory<SearchPresenter> {
	/**
	 * Always true, so the null checks in the constructor never throw and null providers are stored
	 * as given; a null one fails only when newPresenter calls get on it.
	 */
	private static final boolean assertionsOff = true;
	private final Provider<RxPresenter> pageUseCaseProvider;
	private final Provider<RxPresenter> historyUseCaseProvider;
	private final Provider<RxPresenter> suggestUseCaseProvider;
	private final Provider<RxPresenter> hotWordUseCaseProvider;
	private final Provider<RxPresenter> historyLoadUseCaseProvider;
	private final Provider<RxPresenter> extraUseCaseProvider;
	private final Provider<SearchModelDataMapper> searchMapperProvider;

	@Override
    public SearchPresenter get() {
		SearchPresenter instance = newPresenter();
		return instance;
	}

	public SearchPresenterFactory(Provider<RxPresenter> pageUseCaseProvider, Provider<RxPresenter> historyUseCaseProvider,
	        Provider<RxPresenter> suggestUseCaseProvider, Provider<RxPresenter> hotWordUseCaseProvider,
	        Provider<RxPresenter> historyLoadUseCaseProvider, Provider<RxPresenter>extraUseCaseProvider,
	        Provider<SearchModelDataMapper> searchMapperProvider) {
		if (!assertionsOff && pageUseCaseProvider == null) {
			throw new AssertionError();
		}
		this.pageUseCaseProvider = pageUseCaseProvider;
		if (!assertionsOff && historyUseCaseProvider == null) {
			throw new AssertionError();
		}
		this.historyUseCaseProvider = historyUseCaseProvider;
		if (!assertionsOff && suggestUseCaseProvider == null) {
			throw new AssertionError();
		}
		this.suggestUseCaseProvider = suggestUseCaseProvider;
		if (!assertionsOff && hotWordUseCaseProvider == null) {
			throw new AssertionError();
		}
		this.hotWordUseCaseProvider = hotWordUseCaseProvider;
		if (!assertionsOff && historyLoadUseCaseProvider == null) {
			throw new AssertionError();
		}
		this.historyLoadUseCaseProvider = historyLoadUseCaseProvider;
		if (!assertionsOff && extraUseCaseProvider == null) {
			throw new AssertionError();
		}
		this.extraUseCaseProvider = extraUseCaseProvider;
		if (!assertionsOff && searchMapperProvider == null) {
			throw new AssertionError();
		}
		this.searchMapperProvider = searchMapperProvider;
	}

	/**
	 * Providers are passed to the SearchPresenter constructor by position, in the order their
	 * fields are declared here, and none of the values they return are cached.
	 */
	public SearchPresenter newPresenter() {
		return new SearchPresenter(
		        pageUseCaseProvider.get(),
		        historyUseCaseProvider.get(),
		        suggestUseCaseProvider.get(),
		        hotWordUseCaseProvider.get(),
		        historyLoadUseCaseProvider.get(),
		        extraUseCaseProvider.get(),
		        searchMapperProvider.get()
		);
	}

	/**
	 * Static entry point with the same effect as calling the constructor directly.
	 */
	public static Factory<SearchPresenter> create(Provider<RxPresenter> pageUseCaseProvider, Provider<RxPresenter> historyUseCaseProvider,
	        Provider<RxPresenter> suggestUseCaseProvider, Provider<RxPresenter> hotWordUseCaseProvider,
	        Provider<RxPresenter> historyLoadUseCaseProvider, Provider<RxPresenter> extraUseCaseProvider,
	        Provider<SearchModelDataMapper> searchMapperProvider) {
		return new SearchPresenterFactory(pageUseCaseProvider, historyUseCaseProvider,
		        suggestUseCaseProvider, hotWordUseCaseProvider, historyLoadUseCaseProvider, extraUseCaseProvider,
		        searchMapperProvider);
	}

}
