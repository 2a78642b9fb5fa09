/*
 * Paged presenter whose loader for each request id is a RecommendAppTask built with the stored
 * key. FirstGameListLoader extends it to reshape the first page.
 */
package com.rendador;

import com.melrevik.ui.home.common.HomeCallback;

/**
 * Recommended list keyed by config.listType; without config the key stays null.
 */
public class GameListLoader extends SimpleListPresenter<PageView<ResultPage>> {
    private String gameKey;

    public GameListLoader(HomeCallback homeCallback, PageView<ResultPage> pageView) {
        super(homeCallback, pageView);
        if (config != null) {
            gameKey = config.listType;
        }
    }

    @Override
    protected PageLoader<AppListResponse> createLoader(String requestId) {
        return new RecommendAppTask(gameKey, requestId);
    }
}
