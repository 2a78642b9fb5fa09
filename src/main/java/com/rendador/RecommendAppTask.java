/*
 * List loader for recommended apps of one type, cached under the given key; each request it
 * creates asks the recommend endpoint for that type.
 */
package com.rendador;

import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.library.http.PageCall;

public class RecommendAppTask extends AppListLoader {

    private String type;

    public RecommendAppTask(String type, String cacheKey) {
        super(cacheKey);
        this.type = type;
    }

    @Override
    protected PageCall<ListAppEntity> createRequest() {
        return ApiHolder.getApi().getSoftListByRecom(type);
    }
}
