/*
 * Supplies list JSON from a cache file named by a key under the cache directory, and ignores the
 * refresh, more and lastData arguments.
 */
package com.rendador;

import android.text.TextUtils;

public class CacheResponseSource implements ResponseSource {

    private String cacheKey;

    public CacheResponseSource(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public String load(boolean refresh, boolean more, String lastData) {
        // A null or empty key returns null, which is the same result as a failed load.
        if (!TextUtils.isEmpty(cacheKey)) {
            return CacheStore.readFile(CacheStore.getCacheDir() + cacheKey);
        }
        return null;
    }
}
