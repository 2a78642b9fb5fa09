package com.melrevik.ui.usercenter.cache;

import dagger.internal.Factory;

/**
 * Dagger factory for JsonSerializer held as a one-constant enum. create always returns INSTANCE,
 * and each get builds a new serializer.
 */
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
