/*
 * Maps topic, banner and recommendation entities into the models for the section and recommend
 * pages. Paged app lists are shuffled here: items marked fixed keep their positions, and the
 * others are randomly reordered into the gaps. On the first page, the first ten items are shuffled
 * only among themselves. Topic items are built on banner fields, and TopicInfoMapper handles
 * template topics.
 */
package com.rendador;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.melrevik.data.http.model.BannerEntity;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.http.model.ListAppWareEntity;
import com.melrevik.data.http.model.TopicEntity;
import com.melrevik.data.http.model.TplTopicEntity;
import com.melrevik.data.model.App;
import com.melrevik.data.model.RecommendListEntity;
import com.melrevik.data.model.ResponseInfo;
import com.melrevik.data.model.TopicItem;
import com.melrevik.data.model.TopicListEntity;
import com.melrevik.library.http.bean.PageBean;
import com.melrevik.library.http.bean.PageListBean;
import com.melrevik.library.http.bean.PageListResponse;
import com.melrevik.ui.topic.model.PageTopicList;
import com.melrevik.ui.topic.model.TopicListData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class TopicListMapper {

    /**
     * Returns an empty TopicListData when the source or its data is null. Otherwise it fills both
     * bufferTopics and a JSON copy of the same object.
     */
    public @NonNull TopicListData convertTopicResponse(@NonNull PageListResponse<TplTopicEntity> source) {
        TopicListData topics = new TopicListData();
        if (source != null) {
            PageListBean<TplTopicEntity> data = source.getData();
            if (data != null) {
                PageTopicList destTopics = new PageTopicList();
                ResponseInfo info = new ResponseInfo();
                info.code = source.getCode();
                info.message = source.getMessage();
                destTopics.response = info;
                destTopics.pageBean = data.getPage();
                List<TplTopicEntity> entities = data.getList();
                TopicInfoMapper topicInfoMapper = new TopicInfoMapper();
                destTopics.list = topicInfoMapper.convertTopicInfos(entities);
                topics.bufferTopics = destTopics;
                // The JSON snapshot is taken after every field of destTopics is set, so it holds
                // the response info, page and converted topics.
                topics.pageTopicString = new Gson().toJson(destTopics);
            }
        }
        return topics;
    }

    public @NonNull SectionPage convertTopicList(@NonNull TopicListEntity source) {
        SectionPage list = new SectionPage();
        if (source != null) {
            PageBean page = source.getPage();
            // Without page info nothing is copied and an empty SectionPage is returned.
            if (page != null) {
                // The current page number is passed on because the first page gets separate
                // shuffling of its first ten apps.
                list.apps = convertAppWares(source.getList(), source.getPage().getNowPage());
                list.page = source.getPage();
                list.banners = convertBanners(source.banner);
                list.topics = convertTopics(source.topic);
            }
        }
        return list;
    }

    public @NonNull RecommendPageResult convertRecommendList(@NonNull RecommendListEntity source) {
        RecommendPageResult list = new RecommendPageResult();
        if (source != null) {
            PageBean page = source.getPage();
            // Follows the same rule as the section page, and also copies the topic position when
            // page info is present.
            if (page != null) {
                list.apps = convertAppWares(source.getList(), source.getPage().getNowPage());
                list.page = source.getPage();
                list.banners = convertBanners(source.banner);
                list.topics = convertTopics(source.topic);
                list.topicPosition = source.topicPosition;
            }
        }
        return list;
    }

    @NonNull List<TopicItem> convertTopics(@NonNull List<TopicEntity> source) {
        List<TopicItem> topics = new ArrayList<>();
        if (source != null) {
            for (TopicEntity item : source) {
                // Each TopicEntity goes through convertTopic, which starts from the banner fields
                // and adds the topic-specific ones.
                topics.add(convertTopic(item));
            }
        }
        return topics;
    }

    public @NonNull TopicItem convertTopic(@NonNull TopicEntity source) {
        // The common banner fields are copied first, and the topic's app lists and description are
        // then added onto the same item.
        TopicItem topic = convertBanner(source);
        if (source != null) {
            // One converter instance handles both the soft and softInfo lists.
            AppConverter<ListAppEntity> converter = new AppConverter.Builder();
            topic.soft = converter.convert(source.soft);
            topic.softInfo = converter.convert(source.softInfo);
            topic.desc = source.desc;
            topic.banner_img_url = source.banner_img_url;
            topic.recomType = source.recomType;
        }
        return topic;
    }

    private @NonNull List<TopicItem> convertBanners(List<BannerEntity> source) {
        List<TopicItem> topics = new ArrayList<>();
        if (source != null) {
            for (BannerEntity item : source) {
                topics.add(convertBanner(item));
            }
        }
        return topics;
    }

    private @NonNull TopicItem convertBanner(@NonNull BannerEntity source) {
        TopicItem topic = null;
        if (source != null) {
            topic = new TopicItem();
            topic.topicId = source.topicId;
            topic.type = source.type;
            topic.title = source.title;
            topic.img_url =  source.img_url;
            topic.template = source.template;
            topic.softId = source.softId;
            topic.imgType = source.imgType;
            topic.imgMidUrl = source.imgMidUrl;
            topic.showType = source.showType;
            topic.endTime = source.endTime;
            topic.sourceFrom = source.sourceFrom;
            topic.packageName = source.packageName;
            topic.gameBanner = source.gameBanner;
        }
        return topic;
    }

    private ArrayList<App> convertAppWares(List<ListAppWareEntity>  softwares, int nowPage) {
        ArrayList<App> apps = new ArrayList<>();
        if (AnimationUtil.isNotEmpty(softwares)) {
            // The items are copied so that clearing a sublist below does not change the caller's
            // list.
            ArrayList<ListAppWareEntity> list = new ArrayList<>();
            list.addAll(softwares);
            // When page 1 has more than ten items, the first ten are shuffled among themselves and
            // stay ahead of the rest. With 15 items, positions 0 to 9 and positions 10 to 14 are
            // shuffled separately.
            if (nowPage == 1 && list.size() > 10) {
                ListAppWareEntity[] shuffList = sortAppWares(list.subList(0, 10));
                for (ListAppWareEntity item : shuffList) {
                    App app = item.getCurrentApp();
                    // Entries whose current app is null are skipped, so the result can be shorter
                    // than the input.
                    if (app != null) {
                        apps.add(app);
                    }
                }
                // Clearing the view removes the first ten items from the copy, leaving only the
                // tail for the next shuffle.
                list.subList(0, 10).clear();
            }
            ListAppWareEntity[] shuffList = sortAppWares(list);
            for (ListAppWareEntity item : shuffList) {
                App app = item.getCurrentApp();
                if (app != null) {
                    apps.add(app);
                }
            }
        }
        return apps;
    }

    private ListAppWareEntity[] sortAppWares(List<ListAppWareEntity> src) {

        // A null list returns null, while an empty list gives an empty array.
        if (src == null) {
            return null;
        }

        List<ListAppWareEntity> unfixedList = new ArrayList<ListAppWareEntity>();
        int size = src.size();
        ListAppWareEntity[] dest = new ListAppWareEntity[size];
        for (int i = 0; i < size; i++) {
            ListAppWareEntity item = src.get(i);
            // Fixed items keep their index, and each unfixed item leaves a null slot to be filled.
            if(item.isFixed()) {
                dest[i] = item;
            } else {
                unfixedList.add(item);
            }
        }

        // Only the unfixed items are shuffled, so fixed positions never move.
        Collections.shuffle(unfixedList);

        // Gaps are filled in index order from the shuffled list. For example, [A fixed, B, C
        // fixed, D] becomes [A, ?, C, ?], and a shuffle of [D, B] gives [A, D, C, B].
        for (int i = 0; i < dest.length; i++) {
            if(dest[i] == null) {
                dest[i]=unfixedList.get(0);
                unfixedList.remove(0);
            }
        }
        return dest;
    }

    private class RandomOrderComparator implements Comparator<ListAppWareEntity> {

        Random random = new Random();

        @Override
        public int compare(ListAppWareEntity arg0, ListAppWareEntity arg1) {
            int result = 0;
            while (result == 0) {
                result = random.nextInt();
            }
            return result;
        }
    }
}
