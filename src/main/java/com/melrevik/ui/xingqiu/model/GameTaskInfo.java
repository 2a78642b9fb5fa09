package com.melrevik.ui.xingqiu.model;

import com.melrevik.data.http.model.ListAppEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of game tasks.
 */
public class GameTaskInfo {
    public List<GameTaskItem> list;

    /**
     * One game with its tasks and the gold they give in total; passed to the detail page as a
     * Serializable extra.
     */
    public static class GameTaskItem implements Serializable {
        public ListAppEntity softInfo;
        public int taskTotalGold;
        public List<TaskDetailInfo> taskDetailList;
    }

    /**
     * One task of a game.
     */
    public static class TaskDetailInfo implements Serializable {
        public String taskName;
        public String taskDesc;
        public int taskGold;
        /** 3 for a recharge task. */
        public int taskType;
        /** 0 while the task is not done. */
        public int taskStatus;
    }
}
