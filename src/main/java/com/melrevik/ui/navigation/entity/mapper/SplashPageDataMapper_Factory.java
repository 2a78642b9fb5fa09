/*
 * Singleton Dagger factory whose get builds a new PageDataMapper on every call; create returns the
 * shared instance.
 */
package com.melrevik.ui.navigation.entity.mapper;

public enum SplashPageDataMapper_Factory implements dagger.internal.Factory<PageDataMapper> {
  INSTANCE;

  @Override
  public PageDataMapper get() {
    return new PageDataMapper();
  }

  public static dagger.internal.Factory<PageDataMapper> create() {
    return INSTANCE;
  }
}
