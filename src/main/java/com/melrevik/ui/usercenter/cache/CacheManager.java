/*
 * Singleton injected with a Context, a JsonSerializer, AppSettings and a JobRunner, which it
 * stores in final fields. It reads the app cache directory once at construction. No methods beyond
 * the constructor are declared here.
 */
package com.melrevik.ui.usercenter.cache;

import android.content.Context;

import com.melrevik.util.AppSettings;
import com.melrevik.util.executor.JobRunner;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CacheManager implements CacheApi {

    private final Context context;
    private final File cacheDir;
    private final JsonSerializer serializer;
    private final AppSettings settings;
    private final JobRunner executor;

    @Inject
    public CacheManager(Context context, JsonSerializer serializer,
                        AppSettings settings, JobRunner executor) {
        // Fails fast if any dependency is null, so the fields are never null once construction
        // succeeds.
        if (context == null || serializer == null || settings == null || executor == null) {
            throw new IllegalArgumentException("Invalid null parameter");
        }
        this.context = context;
        this.cacheDir = context.getCacheDir();
        this.serializer = serializer;
        this.settings = settings;
        this.executor = executor;
    }

}
