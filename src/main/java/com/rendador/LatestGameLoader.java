/*
 * Loads paged latest-game lists. Each response is parsed as a LatestGameEntity, which is the page
 * bean this loader hands to CachedPageLoader, and LatestGameMapper then turns it into
 * LatestGameData with apps, page info and hot topics.
 */
package com.rendador;

import com.google.gson.Gson;
import com.melrevik.data.http.model.LatestGameEntity;
import com.melrevik.library.http.PagedCall;
import com.melrevik.library.http.bean.PageListBean;

public class LatestGameLoader extends CachedPageLoader {

    private String url;

    public LatestGameLoader(String url, String cacheKey) {
        super(cacheKey);
        this.url = url;
    }

    @Override
    protected PagedCall createRequest() {
        return ApiHolder.getApi().getLatestGameSoftListByRecom(url);
    }

    @Override
    protected PageListBean parseResponse(String response) {
        return parseLatestGame(response);
    }

    protected LatestGameEntity parseLatestGame(String response) {
        LatestGameEntity source = null;
        // Malformed JSON is logged and leaves source null, which CachedPageLoader treats as a
        // failed load.
        try {
            source = new Gson().fromJson(response, LatestGameEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return source;
    }

    @Override
    protected AppListResponse toResult(PageListBean source) {
        // The cast holds because the object passed here is the one parseResponse produced.
        return convertLatestGame((LatestGameEntity) source);
    }

    protected LatestGameData convertLatestGame(LatestGameEntity source) {
        LatestGameMapper mapper = new LatestGameMapper();
        return mapper.buildLatestGameData(source);
    }

}
