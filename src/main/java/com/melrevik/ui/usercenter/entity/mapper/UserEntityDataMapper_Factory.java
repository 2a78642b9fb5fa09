/*
 * Dagger factory whose single enum instance builds a new UserEntityDataMapper on every get() call.
 */
package com.melrevik.ui.usercenter.entity.mapper;

import dagger.internal.Factory;

public enum UserEntityDataMapper_Factory implements Factory<UserEntityDataMapper> {
  INSTANCE;

  @Override
  public UserEntityDataMapper get() {
    return new UserEntityDataMapper();
  }

  public static Factory<UserEntityDataMapper> create() {
    return INSTANCE;
  }
}
