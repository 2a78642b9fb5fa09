/*
 * Adapts ActivityModule to Dagger's Factory interface: each get() call forwards to the module's
 * provideActivity and returns its Activity. A null result is rejected with NullPointerException
 * because the binding is not @Nullable.
 */
package com.rendador;

import android.app.Activity;

import dagger.internal.Factory;

public final class ActivityModule_ProvideActivityFactory implements Factory<Activity> {
    private static final boolean assertionsOff = true;
    private final ActivityModule module;

    public ActivityModule_ProvideActivityFactory(ActivityModule module) {
        // assertionsOff is fixed at true, so this check is skipped and a null module is only
        // noticed when get() is first called.
        if (!assertionsOff && module == null) {
            throw new AssertionError();
        }
        this.module = module;
    }

    @Override
    public Activity get() {
        return provideActivity();
    }

    public static Factory<Activity> create(ActivityModule module) {
        return new ActivityModule_ProvideActivityFactory(module);
    }

    public Activity provideActivity() {
        Activity result = this.module.provideActivity();
        if (result != null) {
            return result;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
}
