package com.melrevik.ui.usercenter.manager;

import com.melrevik.ui.usercenter.model.TaskModel;

import java.util.List;

import rx.Subscriber;

public interface TaskService2 {
    /**
     * 加载任务列表，有缓存则优先使用缓存
     */
    void loadTasks(final Subscriber<List<TaskModel>> response);

    /**
     * 加载任务列表
     * @param forceUpdateTodo 是否强制调用URL获取任务列表
     */
    void loadTasks(boolean forceUpdateTodo, final Subscriber<List<TaskModel>> response);

    /**
     * 执行某个任务
     */
    void executeTask(TaskType taskType, UserStateListener callback);

    /**
     * 执行某个任务
     * @param taskType taskType
     * @param softId softid
     * @param callback callback
     */
    void executeTaskWithSoftId(TaskType taskType, String softId, UserStateListener callback);

    /**
     * Held by weak reference, so the caller must keep its own strong reference to keep receiving
     * updates.
     */
    void registerListener(TaskListener listener);

    void unregisterListener(TaskListener listener);

    /**
     * Removes the callback from every task it was registered for.
     */
    void unregisterTaskCallback(UserStateListener callback);

    /**
     * Drops cached tasks, queued requests and task callbacks.
     */
    void clear();

    /**
     * 使本地缓存的任务列表无效
     */
    void invalidateTasks();

    /**
     * A user signed in: the tasks cached before no longer hold.
     */
    void onSignIn();

    /** 更新本地账户积分 **/
    void updatePoint(int point);

}
