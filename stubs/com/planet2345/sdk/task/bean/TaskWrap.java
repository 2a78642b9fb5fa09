package com.planet2345.sdk.task.bean;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the task SDK's task entry: its kind, texts, reward and state. The stand-in SDK
 * lists no tasks, so none is ever made by it.
 */
public class TaskWrap {

    private int taskType;
    private String packageName;
    private String taskName;
    private String taskSummary;
    private String taskIcon;
    private String taskDetail;
    private int taskState;
    private int taskValue;
    private int taskValueType;
    private String taskValueOfCNY;
    private String taskValueOfCNY1Dec;
    private String buttonText;

    /** Kind of task (1 and 3 to 7 are app tasks, 2 is the invite task). */
    public int getTaskType() {
        return taskType;
    }

    /** Package of the app the task is about. */
    public String getPackageName() {
        return packageName;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskSummary() {
        return taskSummary;
    }

    /** The summary as shown. */
    public CharSequence getDisplaySummary() {
        return taskSummary;
    }

    /** Text of the task's button. */
    public CharSequence getDisplayContent(Context context) {
        return buttonText;
    }

    public String getTaskIcon() {
        return taskIcon;
    }

    /** Link to the task's page. */
    public String getTaskDetail() {
        return taskDetail;
    }

    /** 1 not done, 2 and 3 done. */
    public int getTaskState() {
        return taskState;
    }

    /** Reward in coins. */
    public int getTaskValue() {
        return taskValue;
    }

    /** 1 when the reward is shown in yuan. */
    public int getTaskValueType() {
        return taskValueType;
    }

    public String getTaskValueOfCNY() {
        return taskValueOfCNY;
    }

    /** Reward in yuan with one decimal. */
    public String getTaskValueOfCNY1Dec() {
        return taskValueOfCNY1Dec;
    }

    /** Starts the task; the stand-in SDK has no task pages, so nothing opens. */
    public void startTask(Activity activity) {
    }
}
