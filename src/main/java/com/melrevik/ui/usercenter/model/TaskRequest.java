package com.melrevik.ui.usercenter.model;

import com.melrevik.ui.usercenter.manager.TaskType;
import com.melrevik.ui.usercenter.manager.UserStateListener;

/**
 * A request to report one task, queued until the task list is loaded.
 */
public class TaskRequest {
    public TaskType type;
    public String softId;
    /** Told the outcome; may be null. */
    public UserStateListener callback;
}
