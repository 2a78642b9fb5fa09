package com.melrevik.ui.usercenter.model;

import com.melrevik.data.model.TopicItem;

import java.io.Serializable;

/**
 * One point task as the task center shows it. Passed to the check-in dialog as a Serializable
 * extra.
 */
public class TaskModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int type;
    public String title;
    public String desc;
    /** Points the task gives. */
    public int pointValue;
    /** Times done and times needed. */
    public int done;
    public int total;
    public boolean finished;
    /** Set locally while the task is being reported. */
    public boolean doing;
    public boolean canShow;
    /** Days checked in in a row. */
    public int days;
    public String treasureDesc;
    public String dbredirect;
    public TopicItem topicInfo;
}
