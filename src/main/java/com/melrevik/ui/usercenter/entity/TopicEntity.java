package com.melrevik.ui.usercenter.entity;

/**
 * Topic attached to a task or to a task reply (the announcement), as the server sends it.
 */
public class TopicEntity {
    public int topicId;
    public int softId;
    public String title;
    public String type;
    public int template;
    public int showType;
    public String icon;
    public String imgMidUrl;
    public int imgType;
    public String endTime;
}
