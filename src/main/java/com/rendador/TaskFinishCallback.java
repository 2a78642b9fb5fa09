package com.rendador;

import com.melrevik.ui.xingqiu.model.XQTaskGoldEntity;

import java.util.List;

/**
 * Outcome of reporting a finished task for its gold reward. Every method has an empty default;
 * {@link #onSuccess} hands on to {@link #onResult} and {@link #onFail} to {@link #onError}, so an
 * implementation overrides whichever name it uses.
 */
public interface TaskFinishCallback {

    /**
     * The report was sent.
     */
    default void onStart() {
    }

    /**
     * The task was credited.
     *
     * @param taskId      the task
     * @param gold        gold credited
     * @param message     the task's description from the server
     * @param adConf      ad shown with the reward, if any
     * @param packageList packages or ad ids the reward came with, if any
     * @param finishTimes how often the task has been done, counted by the server
     */
    default void onSuccess(int taskId, int gold, String message, XQTaskGoldEntity.AdConf adConf,
            List<String> packageList, int finishTimes) {
        onResult(taskId, gold, message, adConf, packageList, finishTimes);
    }

    /** Same as {@link #onSuccess}. */
    default void onResult(int taskId, int gold, String message, XQTaskGoldEntity.AdConf adConf,
            List<String> packageList, int finishTimes) {
    }

    /**
     * The task was not credited: it is not pending, or the server refused it.
     */
    default void onFail(int taskId, int code, String message) {
        onError(taskId, code, message);
    }

    /** Same as {@link #onFail}. */
    default void onError(int taskId, int code, String message) {
    }

    /**
     * For callers that track the end of the report; the task manager does not call it.
     */
    default void onFinish() {
    }
}
