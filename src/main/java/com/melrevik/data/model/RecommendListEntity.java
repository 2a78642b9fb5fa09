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
    /** The 1-based list positions the topics are inserted at, counted across pages. */
    public List<Integer> topicPosition;
}
