package com.rendador;

import android.support.annotation.NonNull;

import com.melrevik.ui.search.cache.HotRecommendCache;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Factory that creates different implementations of {@link SearchDataSource}.
 */
@Singleton
public class AccessTypeFactory {

    private final HotRecommendCache cache;

    @Inject
    AccessTypeFactory(@NonNull HotRecommendCache cache) {
        this.cache = cache;
    }

    /**
     * Never consults the cache; same as create(false).
     */
    public SearchDataSource createDefault() {
        return create(false);
    }

    /**
     * Create {@link SearchDataSource} based on whether cache
     * is expired or is available.
     *
     * @param useCache whether the cache may be used
     * @return {@link SearchDataSource}
     */
    public SearchDataSource create(boolean useCache) {
        // Cache is used only when the caller allows it and it is both unexpired and present; any
        // failed check falls back to the remote source.
        return (useCache && !cache.isExpired() && cache.exists())
                ? new CacheSearchDataSource(cache) : createBasic();
    }

    /**
     * Create the default {@link SearchDataSource}.
     *
     * @return {@link SearchDataSource}
     */
    private SearchDataSource createBasic() {
        return new RemoteSearchDataSource(cache);
    }

}
