/*
 * Builds each page from one LatestGameData result, in order: an optional hot topic card, an
 * optional booking card, then the apps that are not installed. Either card is kept only when it
 * holds at least five entries. For the topic card, the count is taken after installed apps are
 * removed. createLoader supplies a LatestGameLoader keyed by the inherited config's listType.
 */
package com.rendador;

import com.melrevik.data.model.App;
import com.melrevik.data.model.TopicItem;
import com.melrevik.data.model.topic.GameBookingHotCardTopic;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.home.common.HomeCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopicListLoader extends PagedListPresenter<LatestGameData, ResultPage, PageView<ResultPage>> {

    private String categoryKey;

    public TopicListLoader(HomeCallback callback, PageView<ResultPage> view) {
        super(callback, view);
        if (config != null) {
            categoryKey = config.listType;
        }
    }

    @Override
    protected PageLoader<LatestGameData> createLoader(String requestId) {
        return new LatestGameLoader(categoryKey, requestId);
    }

    @Override
    protected ResultPage convert(LatestGameData result) {
        ResultPage page = new ResultPage();
        if (result != null) {
            page.items = new ArrayList<>();
            // Only the first hot topic is considered. A null or empty list gives no topic card.
            TopicItem topicItem = filterTopicItem(result.hotTopics == null || result.hotTopics.isEmpty() ? null : result.hotTopics.get(0));
            if (topicItem != null) {
                page.items.add(topicItem);
            }

            GameBookingHotCardTopic topic = filterBookingTopic(result.hotTopic);
            if (topic != null) {
                page.items.add(topic);
            }

            page.items.addAll(removeInstalledApps(result.apps));
        }
        return page;

    }

    /**
     * Returns a new list, never null. Null apps and apps DataCenter reports as installed are
     * skipped, so null or empty input gives an empty list.
     */
    private ArrayList<App> removeInstalledApps(List<App> apps) {
        DataCenter dataCenter;
        ArrayList<App> filteredApps = new ArrayList<>();
        if (apps != null && apps.size() != 0) {
            dataCenter = DataCenter.getInstance();
            for (App app : apps) {
                if (app != null && !dataCenter.isInstalled(app.packageName)) {
                    filteredApps.add(app);
                }
            }
        }
        return filteredApps;
    }

    private GameBookingHotCardTopic filterBookingTopic(GameBookingHotCardTopic bookingTopic) {
        // Fewer than five entries drops the whole card. For example, four entries returns null.
        if (bookingTopic == null || bookingTopic.topicList == null || bookingTopic.topicList.size() < 5) {
            return null;
        }
        return bookingTopic;
    }

    private TopicItem filterTopicItem(TopicItem topicItem) {
        if (topicItem == null || topicItem.soft == null) {
            return null;
        }
        DataCenter dataCenter = DataCenter.getInstance();
        Iterator<App> iterator = topicItem.soft.iterator();
        // Removes null and installed apps from topicItem.soft in place, so the caller's object
        // changes. For example, seven apps with three installed leave four, and the card is
        // dropped.
        while (iterator.hasNext()) {
            App app = iterator.next();
            if (app != null && !dataCenter.isInstalled(app.packageName))
                continue;
            iterator.remove();
        }
        if (topicItem.soft.size() < 5) {
            return null;
        }
        return topicItem;
    }
}
