package com.melrevik.ui.xingqiu.model;

import com.melrevik.data.model.ActItem;

import java.util.List;

/**
 * The planet task center: the user's account, the withdraw entry, the tasks and their settings.
 */
public class TaskCenterData {
    public AccountInfo accountInfo;
    public ActionConfig withdrawConf;
    public XQHighGuideConfig highTaskConf;
    public ActItem noticeInfo;
    public List<SingleTaskData> taskList;
    public List<SingleTaskData> recentTaskGain;
    public String xqlmGroupTaskTitle;
    /** 1 when the gain page button is shown. */
    public int gainPageBtn;
    public String taskGainRule;
    public List<String> usageBlackList;
    public List<String> highTaskBlackList;
}
