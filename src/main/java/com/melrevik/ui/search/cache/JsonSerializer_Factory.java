/*
 * Stateless Dagger factory held as a single enum constant, returning a new JsonSerializer on every
 * get call.
 */
package com.melrevik.ui.search.cache;

import dagger.internal.Factory;

public enum JsonSerializer_Factory implements Factory<JsonSerializer> {
  INSTANCE;

  @Override
  public JsonSerializer get() {
    return new JsonSerializer();
  }

  public static Factory<JsonSerializer> create() {
    return INSTANCE;
  }
}
