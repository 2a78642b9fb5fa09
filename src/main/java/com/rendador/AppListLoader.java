/*
 * Parses responses as JSON pages of ListAppEntity and maps each page with ListAppMapper, so
 * subclasses only have to supply the request.
 */
package com.rendador;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.library.http.bean.PageListBean;

import java.lang.reflect.Type;

public abstract class AppListLoader extends BaseListLoader<PageListBean<ListAppEntity>> {

    public AppListLoader(String cacheKey) {
        super(cacheKey);
    }

    @Override
    protected AppListResponse toResult(PageListBean<ListAppEntity> source) {
        ListAppMapper mapper = new ListAppMapper();
        return mapper.convert(source);
    }

    @Override
    protected PageListBean<ListAppEntity> parseResponse(String response) {
        // Empty text yields null, which CachedPageLoader treats as a failed load.
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        // The anonymous TypeToken subclass keeps the generic arguments, so Gson builds
        // ListAppEntity elements rather than plain maps.
        Type type = new TypeToken<PageListBean<ListAppEntity>>(){}.getType();
        try {
            return new Gson().fromJson(response, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
