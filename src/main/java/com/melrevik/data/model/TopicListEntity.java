package com.melrevik.data.model;

import com.melrevik.data.http.model.BannerEntity;
import com.melrevik.data.http.model.ListAppWareEntity;
import com.melrevik.data.http.model.TopicEntity;
import com.melrevik.library.http.bean.PageListBean;

import java.util.List;

/**
 * Page of a choice list: the app slots, the banners and the topics.
 */
public class TopicListEntity extends PageListBean<ListAppWareEntity> {
    public List<BannerEntity> banner;
    public List<TopicEntity> topic;
}
