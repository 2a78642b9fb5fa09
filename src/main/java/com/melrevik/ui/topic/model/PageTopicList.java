package com.melrevik.ui.topic.model;

import com.melrevik.data.model.ResponseInfo;
import com.melrevik.library.http.bean.PageBean;

import java.util.List;

/**
 * One converted page of topics with the reply status and the page block.
 */
public class PageTopicList {
    public ResponseInfo response;
    public PageBean pageBean;
    public List<TopicInfo> list;
}
