/*
 * Singleton that holds a Context and a CacheApi, both supplied by injection.
 */
package com.rendador;

import android.content.Context;

import com.melrevik.ui.usercenter.cache.CacheApi;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TaskCache {
    private final Context appContext;
    private final CacheApi cache;

    @Inject
    public TaskCache(final Context context, final CacheApi cache) {
        if (context == null) {
            throw new IllegalArgumentException("Constructor parameters cannot be null!!!");
        }
        // Keeping the application context instead of the one passed in avoids holding on to a
        // shorter-lived Activity. A null context is rejected above; a null cache is not.
        this.appContext = context.getApplicationContext();
        this.cache = cache;
    }
}
