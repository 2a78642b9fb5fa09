package com.melrevik.data.model;

import com.melrevik.data.http.model.BannerEntity;
import com.melrevik.data.http.model.ListAppWareEntity;
import com.melrevik.data.http.model.TopicEntity;
import com.melrevik.library.http.bean.PageListBean;

import java.util.List;

/**
 * Page of the recommend tab: the app slots, the banners and the topics, and where the topics go.
 */
public class RecommendListEntity extends PageListBean<ListAppWareEntity> {
    public List<BannerEntity> banner;
    public List<TopicEntity> topic;
    /** Position in the list where the topics are inserted. */
    public int topicPosition;
}
