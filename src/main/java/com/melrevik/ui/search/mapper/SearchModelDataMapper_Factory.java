/*
 * Enum-singleton Dagger factory that creates a fresh SearchModelDataMapper on each get call; the
 * mapper needs no dependencies.
 */
package com.melrevik.ui.search.mapper;

import dagger.internal.Factory;

public enum SearchModelDataMapper_Factory implements Factory<SearchModelDataMapper> {
  INSTANCE;

  @Override
  public SearchModelDataMapper get() {
    return new SearchModelDataMapper();
  }

  public static Factory<SearchModelDataMapper> create() {
    return INSTANCE;
  }
}
