package com.rendador;

import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.library.http.PageCall;

/**
 * Builds the paged request of a category's app list.
 */
public class GameListRequestFactory {

    private static final GameListRequestFactory INSTANCE = new GameListRequestFactory();

    private GameListRequestFactory() {
    }

    public static GameListRequestFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The request for the apps of the category key, sorted as sort asks.
     */
    public PageCall<ListAppEntity> create(String key, int sort) {
        return ApiHolder.getApi().getSortedSoftListByCate(key, sort);
    }
}
