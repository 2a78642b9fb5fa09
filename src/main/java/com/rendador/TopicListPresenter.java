/*
 * Turns a SectionPage into a TopicResultPage by placing topic cards between apps. Page 1 may open
 * with a recommend card built from its first four apps. Topics left over at the end of a page are
 * kept in cachedTopics, and insertOffset grows by the number of items on that page, so the next
 * page keeps the same spacing. The apps and topics lists of the DTO are consumed in place.
 */
package com.rendador;

import com.melrevik.data.model.App;
import com.melrevik.data.model.TopicItem;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.home.common.HomeCallback;
import com.melrevik.util.AppListChunker;
import com.melrevik.util.AppListTrimmer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TopicListPresenter<MvpView extends PageView<TopicResultPage>,
        DTO extends SectionPage> extends PagedListPresenter<DTO, TopicResultPage, MvpView> {
    /**
     * Set to 1 when a recommend card is added and not reset in this class, so that card stays out
     * of the spacing count on later pages.
     */
    private int recommendAdded = 0;
    /**
     * cachedTopics is the same list object that addTopic keeps consuming.
     */
    protected List<TopicItem> cachedTopics;
    protected int insertOffset = 0;

    public TopicListPresenter(HomeCallback homeCallback, MvpView mvpView) {
        super(homeCallback, mvpView);
    }

    @Override
    protected TopicResultPage convert(DTO sectionPage) {
        if (sectionPage != null && sectionPage.apps != null) {
            List<Object> res = new ArrayList<>();
            List<App> apps = sectionPage.apps;
            List<TopicItem> topics = sectionPage.topics;

            // addRecommend removes the first four apps from the same list apps refers to, so they
            // are not listed twice.
            if (sectionPage.page != null && sectionPage.page.getNowPage() == 1) {
                addRecommend(sectionPage, res);
            }

            // later pages keep using the topics left over from the previous page
            if (sectionPage.page != null && sectionPage.page.getNowPage() != 1
                    && cachedTopics != null && !cachedTopics.isEmpty()) {
                topics = cachedTopics;
            } else {
                insertOffset = 0;
            }

            if (topics != null && !topics.isEmpty()) {
                // Example for page 1 with a recommend card: res starts at size 1, and the check
                // gives 1, 2, 3, 4 as apps are added. At size 5 it gives 5, so the first topic
                // lands at index 5, and the next check to hit 10 comes at index 10.
                for (int i = 0; i < apps.size(); i++) {
                    // a topic goes in at every fifth position across pages
                    boolean canInserted = (res.size() + insertOffset - recommendAdded + 1) % 5 == 0;
                    if (canInserted) {
                        addTopic(topics, res);
                    }
                    res.add(apps.get(i));

                    if (i == apps.size() - 1) {
                        // Example: page 1 ends with 12 items and topics remain, so insertOffset
                        // becomes 12. On page 2 the check reaches 3+12-1+1 = 15 when res holds
                        // three apps, which continues 5 and 10.
                        addCachedTopics(topics, res.size());
                    }
                }
            } else {
                res.addAll(apps);
            }
            TopicResultPage step = new TopicResultPage();
            step.items = res;
            step.topics = sectionPage.banners;
            return step;
        } else {
            return null;
        }
    }

    /**
     * Pops topics from the head until one qualifies, adds it and returns true. Every topic
     * examined is removed, whether accepted or skipped. Returns false for a null result or when
     * the list runs out.
     */
    protected boolean addTopic(List<TopicItem> topics, List<Object> result) {
        if (result == null) return false;
        if (topics != null && topics.size() > 0) {
            Iterator<TopicItem> iterator = topics.iterator();
            while (iterator.hasNext()) {
                final TopicItem topic = iterator.next();
                iterator.remove();

                if (topic == null) {
                    continue;
                }

                if (topic.showType == 1) {
                    // Type 1 needs at least four soft entries, which are then replaced by
                    // AppListChunker's chunks of four.
                    if (topic.soft == null || topic.soft.size() < 4) {
                        continue;
                    }
                    AppListChunker chunker = new AppListChunker();
                    topic.soft = new ArrayList<>(chunker.chunk(topic.soft, 4));
                    result.add(topic);
                    return true;
                } else if (topic.showType == 4) {
                    // Types 4 and 5 are skipped when softInfo is missing or its package is already
                    // installed.
                    if (topic.softInfo == null || DataCenter.getInstance(AppContext.get()).getAppManager().isInstalled(topic.softInfo.packageName)) {
                        continue;
                    }
                    result.add(topic);
                    return true;
                } else if (topic.showType == 5) {
                    if (topic.softInfo == null || DataCenter.getInstance(AppContext.get()).getAppManager().isInstalled(topic.softInfo.packageName)) {
                        continue;
                    }
                    result.add(topic);
                    return true;
                } else if (topic.showType == 6) {
                    // Type 6 is trimmed first and kept only if at least five entries remain. Any
                    // other type is added without checks.
                    AppListTrimmer trimmer = new AppListTrimmer();
                    trimmer.trim(topic.soft);
                    if (topic.soft == null || topic.soft.size() < 5) {
                        continue;
                    }
                    result.add(topic);
                    return true;
                } else {
                    result.add(topic);
                    return true;
                }
            }
        }
        return false;
    }

    private void addRecommend(SectionPage sectionPage, List<Object> result) {
        if (result == null || sectionPage == null || sectionPage.page == null || sectionPage.page.getNowPage() != 1)
            return;

        List<App> softs = sectionPage.apps;
        // With fewer than four apps no card is added, and recommendAdded keeps its value.
        if (softs == null || softs.size() < 4) {
            return;
        }
        TopicItem topicItem = new TopicItem();
        ArrayList<App> recommend = new ArrayList<>();
        Iterator<App> iterator = softs.iterator();
        for (int i = 0; i < 4; i++) {
            App app = iterator.next();
            iterator.remove();
            recommend.add(app);
        }
        topicItem.soft = recommend;
        topicItem.showType = 100;
        // The title is the first fixed string when config.listType equals "type_recommend", and
        // the second otherwise.
        topicItem.title = "type_recommend".equals(config.listType) ?
                "小编精选" : "本周热门";

        result.add(topicItem);
        recommendAdded = 1;
    }

    protected void addCachedTopics(List<TopicItem> topics, int size) {
        // Only a non-empty remainder is cached. size counts the whole page just built, including
        // the recommend card and the topics.
        if (topics != null && !topics.isEmpty()) {
            cachedTopics = topics;
            insertOffset += size;
        }
    }
}
