/*
 * Holds one Activity passed in at construction and returns that same instance whenever Dagger asks
 * for an Activity.
 */
package com.rendador;

import android.app.Activity;

import dagger.Provides;

/**
 * Dagger manager for Activities
 *
 */
public class ActivityModule {
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    Activity provideActivity() {
        return this.activity;
    }
}
