/*
 * Dagger factory that builds AccessTypeFactory from a provider of HotRecommendCache. Each get() or
 * newInstance() call builds a new AccessTypeFactory with whatever cache the provider returns at
 * that moment. The static create() wraps a provider in a new factory.
 */
package com.rendador;

import com.melrevik.ui.search.cache.HotRecommendCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccessTypeFactoryFactory implements Factory<AccessTypeFactory> {
  private final Provider<HotRecommendCache> cacheProvider;

  public AccessTypeFactoryFactory(Provider<HotRecommendCache> cacheProvider) {  
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }      

  @Override
  public AccessTypeFactory get() {    
    return newInstance();
  }

  public static Factory<AccessTypeFactory> create(Provider<HotRecommendCache> cacheProvider) {
    return new AccessTypeFactoryFactory(cacheProvider);
  }

  public AccessTypeFactory newInstance() {    
    return new AccessTypeFactory(cacheProvider.get());
  }
}
