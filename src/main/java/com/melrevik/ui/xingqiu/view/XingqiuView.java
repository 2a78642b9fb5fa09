/*
 * Methods a screen implements so callers can push account info, the high guide, the use gain list,
 * the task list, loading state and messages to it.
 */
package com.melrevik.ui.xingqiu.view;

import com.melrevik.data.model.ActItem;
import com.melrevik.ui.xingqiu.model.AccountInfo;
import com.melrevik.ui.xingqiu.model.ActionConfig;
import com.melrevik.ui.xingqiu.model.SingleTaskData;
import com.melrevik.ui.xingqiu.model.XQHighGuideConfig;
import com.planet2345.sdk.task.bean.TaskWrap;

import java.util.List;

public interface XingqiuView {

    void showAccountInfo(AccountInfo accountInfo, ActionConfig config, int type);

    void showHighGuide(XQHighGuideConfig guideConfig);

    void showUseGainList(List<SingleTaskData> data, ActItem actItem);

    void showTaskList(List<TaskWrap> task);

    void setLoadingVisible(boolean visible);

    void showLoading();

    void hideLoading();

    void showMessage(String msg);
}
