package com.rendador;

import com.melrevik.ui.xingqiu.model.XQTaskGoldEntity;

import java.util.List;

/**
 * Outcome of asking the server for a task's gold reward.
 */
public interface AdRewardCallback extends TaskFinishCallback {

    /** The request was sent. */
    void onStart();

    /**
     * The task was credited.
     *
     * @param taskType         the task
     * @param gold             gold credited
     * @param adToken          token of the ad shown with the reward, if any
     * @param adConf           configuration of that ad, if any
     * @param trackStatUrls    report addresses of that ad
     * @param finishTaskTimes  how often the task has been done, counted by the server
     */
    void onSuccess(int taskType, int gold, String adToken, XQTaskGoldEntity.AdConf adConf,
            List<String> trackStatUrls, int finishTaskTimes);

    void onError(int taskType, int errorCode, String message);
}
