/*
 * Paged list presenter for the apps of one category, taken from config.listType at construction.
 * Each page is loaded through a RecommendAppTask and converted so that the first page splits its
 * leading apps from the rest.
 */
package com.rendador;

import com.melrevik.data.model.App;
import com.melrevik.ui.home.common.HomeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用翻页列表
 */
public class AppListPager extends PagedListPresenter {

    private String categoryId;

    public AppListPager(final HomeCallback callback, final PageView view) {
        super(callback, view);
        // config comes from the superclass; when it is null, categoryId stays null and is passed
        // to the loader as null.
        if (config != null)
            categoryId = config.listType;
    }

    @Override
    protected PageLoader<AppListResponse> createLoader(final String title) {
        return new RecommendAppTask(categoryId, title);
    }

    @Override
    protected ResultPage convert(final AppListResponse response) {
        return toPageResult(response);
    }

    /**
     * 第一页的前三个应用单独放入 apps，其余放入 items
     */
    protected AppResultPage toPageResult(final AppListResponse response) {
        // A null response or a null item list yields a null page.
        if (response == null || response.items == null) {
            return null;
        }

        List<App> apps = null;
        List<Object> items = new ArrayList<>();

        // Example: on page 1, five items put items 0–2 in apps and items 3–4 in items. Two items
        // both go to apps and leave items empty. Later pages leave apps null.
        if (page.getNowPage() == 1) {
            apps = new ArrayList<>();
            if (response.items.size() > 3) {
                apps.addAll(response.items.subList(0, 3));
                items.addAll(response.items.subList(3, response.items.size()));
            } else if (response.items.size() > 0) {
                apps.addAll(response.items);
            }
        } else {
            items.addAll(response.items);
        }

        AppResultPage result = new AppResultPage();
        result.apps = apps;
        result.items = items;

        return result;
    }
}
