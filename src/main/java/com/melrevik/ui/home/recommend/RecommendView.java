/*
 * Tab page view for the recommend list, adding a full list refresh and an app-list display keyed
 * by position.
 */
package com.melrevik.ui.home.recommend;

import com.melrevik.data.model.App;
import com.rendador.TabPageView;
import com.rendador.TopicResultPage;

import java.util.List;

public interface RecommendView extends TabPageView<TopicResultPage> {

    void refreshList();

    /**
     * The presenter passes code 3 with a list, or code 5 with null.
     */
    void showAppList(int i, String packageName, int absPosition, List<App> list);
}
