/*
 * Parses a page of topics from a JSON string with Gson and keeps both the parsed PageTopicList and
 * the raw string. Until fill succeeds, hasMore reports false.
 */
package com.melrevik.ui.topic.model;

import com.google.gson.Gson;
import com.melrevik.data.legacy.BaseResponseData;

/**
 * 用于专题列表的实体类
 */
public class TopicListData extends BaseResponseData {
    public boolean hasMore() {
        return bufferTopics != null ? bufferTopics.pageBean.hasMore() : false;
    }

    /**
     * If Gson throws, bufferTopics and pageTopicString both keep their earlier values.
     */
    public void fill(String pageTopicString) throws Exception {
        bufferTopics = new Gson().fromJson(pageTopicString, PageTopicList.class);
        this.pageTopicString = pageTopicString;
    }

    public PageTopicList bufferTopics;
    public String        pageTopicString;
}
