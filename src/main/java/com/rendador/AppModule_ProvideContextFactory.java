/*
 * Exposes ProviderModule's Context binding through Dagger's Factory interface. get() returns
 * whatever provideContext gives, which ProviderModule sets to the Application, and throws
 * NullPointerException if that is null.
 */
package com.rendador;

import android.content.Context;

import dagger.internal.Factory;

public final class AppModule_ProvideContextFactory implements Factory<Context> {
    private static final boolean assertionsOff = true;
    private final ProviderModule module;

    public AppModule_ProvideContextFactory(ProviderModule module) {
        if (!assertionsOff && module == null) {
            throw new AssertionError();
        }
        this.module = module;
    }

    @Override
    public Context get() {
        return provideContext();
    }

    public static Factory<Context> create(ProviderModule module) {
        return new AppModule_ProvideContextFactory(module);
    }

    /**
     * Nothing is cached here: each call asks the module again, and the module returns its stored
     * Application each time.
     */
    public Context provideContext() {
        Context result = this.module.provideContext();
        if (result != null) {
            return result;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
}
