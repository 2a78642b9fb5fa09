package com.melrevik.ui.usercenter.entity;

/**
 * One point task of the user as the server sends it.
 */
public class TaskEntity {
    public int id;
    public int taskType;
    public String title;
    public String description;
    /** How many times the task must be done. */
    public int times;
    /** How many times it has been done. */
    public int finishTimes;
    /** 1 when the task is finished. */
    public int isFinish;
    /** Points the task gives. */
    public int jifen;
    /** Days checked in in a row, for the check-in task. */
    public int days;
    public String treasureDesc;
    /** Redirect address of the check-in gift. */
    public String dbredirect;
    public TopicEntity topicInfo;
}
