package com.melrevik.ui.usercenter.entity;

/**
 * Reply to finishing a task: the updated task, the user's new point total and a notice.
 */
public class PostTaskEntity {
    public TaskEntity taskInfo;
    public TopicEntity announcement;
    public int totalJifen;
    public int result;
    public String notice;
}
