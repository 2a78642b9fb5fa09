/*
 * Loads a paged app list picked by a numeric id and a list name. The request is built through the
 * shared API holder, while AppListLoader supplies caching, parsing and mapping.
 */
package com.rendador;

import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.library.http.PageCall;
import com.melrevik.library.http.PagedCall;

public class AppListByIdLoader extends AppListLoader {

    private int listId;

    private String listName;

    public AppListByIdLoader(int listId, String listName, String cacheKey) {
        super(cacheKey);
        this.listId = listId;
        this.listName = listName;
    }

    @Override
    protected PagedCall createRequest() {
        return createCall();
    }

    /**
     * The id and name are fixed at construction, so every page request for this loader targets the
     * same list.
     */
    protected PageCall<ListAppEntity> createCall() {
        return ApiHolder.getApi().getSoftListByRank(listId, listName);
    }
}
