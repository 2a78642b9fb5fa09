package com.melrevik.ui.xingqiu.model;

import com.melrevik.data.model.SignTopicItem;

/**
 * One task of the planet task center, from the server or built from a task of the planet SDK.
 */
public class SingleTaskData {
    public int taskId;
    public String taskTitle;
    public String taskDesc;
    /** Title and description as displayed, with their highlighting. */
    public CharSequence taskDisplayTitle;
    public CharSequence taskDisplayDesc;
    public String groupTaskTitle;
    public String taskBtn;
    public String taskTip;
    public int taskGold;
    public String taskGoldDesc;
    /** 1 once the task is finished. */
    public int taskStatus;
    /** State of the task in the planet SDK. */
    public int xqTaskState;
    public String taskLink;
    public String deepLink;
    public String hotWord;
    public int softId;
    public String date;
    /** 1 for a task configured on the server that opens a link or deep link. */
    public int dynamicTask;
    /** 1 when a dynamic task needs the user to be signed in. */
    public int needLogin;
    public Events events;
    public ActivityConf activityConf;
    public ExtraConfig extraConfig;
    public SignTopicItem topic;
    public TabConfig tabConfig;

    public boolean hasFinished() {
        return taskStatus == 1;
    }

    public boolean isDynamicTask() {
        return dynamicTask == 1;
    }

    public boolean needSignIn() {
        return needLogin == 1;
    }

    /**
     * Statistics events reported when the task is shown and clicked.
     */
    public static class Events {
        public String show;
        public String click;
    }
}
