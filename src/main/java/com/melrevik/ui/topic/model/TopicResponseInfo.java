package com.melrevik.ui.topic.model;

import com.melrevik.data.model.ResponseInfo;

/**
 * One converted topic together with the status of the reply it came from.
 */
public class TopicResponseInfo {
    public ResponseInfo response;
    public TopicInfo list;
}
