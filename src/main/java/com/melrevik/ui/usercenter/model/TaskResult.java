package com.melrevik.ui.usercenter.model;

import com.melrevik.data.model.TopicItem;

/**
 * Outcome of reporting a task: the updated task, the user's new point total, the result code (0
 * for success) and the topic to announce, if any.
 */
public class TaskResult {
    public TaskModel task;
    public int points;
    public int code;
    public TopicItem topicItem;
}
