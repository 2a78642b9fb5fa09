/*
 * Reads the cached info-stream list for a given type from CacheStore and deserializes it with
 * Gson, returning null whenever anything is missing or fails.
 */
package com.rendador;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevik.ui.infostream.data.http.InfoStreamListResponse;
import com.melrevik.ui.infostream.model.InfoStreamModel;

import java.lang.reflect.Type;

/**
 * 信息流缓存数据解析类
 */
public class InfoStreamParser {

    public InfoStreamListResponse<InfoStreamModel> parseInfoStreamList(String type) {
        InfoStreamListResponse<InfoStreamModel> response = null;
        if (!TextUtils.isEmpty(type)) {
            // The cache key is the store's prefix followed directly by the type.
            String cache = CacheStore.getString(CacheStore.getCachePrefix() + type);
            if (!TextUtils.isEmpty(cache)) {
                try {
                    Gson gson = new Gson();
                    // An anonymous TypeToken subclass keeps the generic parameters, which a plain
                    // class literal would lose to erasure.
                    Type listType = new TypeToken<InfoStreamListResponse<InfoStreamModel>>() {
                    }.getType();
                    // Parse failures are swallowed, so malformed cache data also returns null.
                    response = gson.fromJson(cache, listType);
                } catch (Exception e) {
                }
            }
        }

        return response;
    }
}
