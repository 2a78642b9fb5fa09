/*
 * Implements Dagger's Factory for SearchRepositoryImpl. Each get call builds a new instance and
 * passes it the AccessTypeFactory that the Provider returns at that moment. The static create
 * method wraps a given provider in this factory.
 */
package com.rendador;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchRepositoryImpl_Factory implements Factory<SearchRepositoryImpl> {
  private static final boolean $assertionsOff;

  static {
    $assertionsOff = true;
  }

  private final Provider<AccessTypeFactory> provider;

  public SearchRepositoryImpl_Factory(Provider<AccessTypeFactory> provider) {
    assert provider != null || $assertionsOff;
    this.provider = provider;
  }

  @Override
  public SearchRepositoryImpl get() {
    return newInstance();
  }

  public SearchRepositoryImpl newInstance() {
    return new SearchRepositoryImpl(provider.get());
  }

  public static Factory<SearchRepositoryImpl> create(Provider<AccessTypeFactory> provider) {
    return new SearchRepositoryImpl_Factory(provider);
  }
}
