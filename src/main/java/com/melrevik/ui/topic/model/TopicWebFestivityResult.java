package com.melrevik.ui.topic.model;

/**
 * Result of an activity task done from a topic web page: the reward it gave.
 */
public class TopicWebFestivityResult {
    public int gold;
    public String msg;
}
