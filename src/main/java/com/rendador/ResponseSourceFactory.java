/*
 * Chooses where list JSON comes from: the cache file for cacheKey when fromCache is set, and
 * otherwise the network through the paged call.
 */
package com.rendador;

import com.melrevik.library.http.PagedCall;

public class ResponseSourceFactory {

    public ResponseSource create(boolean fromCache, String cacheKey, PagedCall<?> call) {
        if (fromCache) {
            // 读取本地缓存
            return new CacheResponseSource(cacheKey);
        } else {
            // 请求网络
            return new NetworkResponseSource(call);
        }
    }
}
