/*
 * Keeps a cached daily task list, reports user actions against it to a remote task service and
 * tells callers the outcome. executeTaskWithSoftId posts each request to a background thread,
 * where handleRequest stores the caller's callback by task id, finds the task in the cache, and
 * either reports it or answers at once if it is already done. A stale cache queues requests while
 * loadTasks fetches; success replays them and failure answers each with status 406. Outcomes reach
 * weakly held TaskListener observers and UserStateListener callbacks, plus toasts or a check-in
 * screen.
 */
package com.melrevik.ui.usercenter.manager;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.melrevik.R;
import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.data.model.PhoneData;
import com.melrevik.data.model.TopicItem;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.home.HomeTabLauncher;
import com.melrevik.ui.mygame.EmptyTransitionActivity;
import com.melrevik.ui.usercenter.mapper.TaskMapper;
import com.melrevik.ui.usercenter.model.TaskModel;
import com.melrevik.ui.usercenter.model.TaskRequest;
import com.melrevik.ui.usercenter.model.TaskResult;
import com.melrevik.ui.usercenter.view.customview.CheckinDialog;
import com.melrevik.ui.usercenter.view.customview.DoneTaskToast;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.DateUtil2;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.PrefsHelper;
import com.melrevik.util.ToastUtil;
import com.melrevik.util.executor.JobRunner;
import com.melrevik.util.executor.SchedulerProvider;
import com.rendador.TaskDataSource;
import com.rendador.TaskRemoteDataSource;
import com.rendador.UpgradeInfoWrapper;
import com.rendador.UpgradeResponseData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * State here is touched from the caller's thread, the taskcenter worker thread and the thread
 * behind uiExecutor's scheduler; the synchronized methods and the synchronized block in loadTasks
 * all lock this instance.
 */
@Singleton
public class TaskManager implements TaskService2 {
    /**
     * Runs the network subscriptions of loadTasks and reportTask, wrapped as an Rx scheduler.
     */
    private final JobRunner ioExecutor;
    /**
     * Supplies the scheduler on which both network results are observed, so the result handlers
     * and the UI calls inside them run there.
     */
    private final SchedulerProvider uiExecutor;
    /** 任务处理线程,防止阻塞UI线程 **/
    private Handler workHandler = null;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this manager; handleRequest uses it to leave the worker thread before answering
     * already finished tasks.
     */
    private Handler mainHandler = new Handler();
    /** 任务接口 **/
    private TaskDataSource taskApi;
    /** 任务缓存 **/
    private List<TaskModel> taskList;
    /** 暂存的请求 **/
    private LinkedList<TaskRequest> pendingRequests;
    /** 观察者 **/
    private List<WeakReference<TaskListener>> listeners;
    /** 每个任务完成后,提交动作后的回调 **/
    private Map<Integer, List<WeakReference<UserStateListener>>> callbacksByTaskId;
    /** 最近一次加载时间,用于检查缓存是否过期 **/
    private long lastLoadTime;
    /** 是否正在加载 **/
    private volatile boolean loading = false;
    /** 是否显示自动消失的弹窗 **/
    private boolean showTip = false;

    /**
     * Throws IllegalArgumentException if either executor is null. Starts the taskcenter thread
     * whose looper drives TaskHandler, and reads the tip setting once here, so later network
     * changes do not alter showTip.
     */
    @Inject public TaskManager(JobRunner executor, SchedulerProvider uiExecutor) {
        if (executor == null || uiExecutor == null) {
            throw new IllegalArgumentException("Invalid null parameter");
        }
        this.ioExecutor = executor;
        this.uiExecutor = uiExecutor;
        HandlerThread t = new HandlerThread("taskcenter");
        t.start();
        Looper looper = t.getLooper();
        workHandler = new TaskHandler(looper);
        pendingRequests = new LinkedList<>();
        listeners = new ArrayList<>();
        callbacksByTaskId = new HashMap<>();
        taskApi = new TaskRemoteDataSource();
        showTip = isTipEnabled();
    }

    /**
     * Refresh with no subscriber; it uses the cache when fresh and fetches only otherwise.
     */
    public void refreshTasks() {
        loadTasks(false, null);
    }

    @Override public void loadTasks(Subscriber<List<TaskModel>> response) {
        loadTasks(false, response);
    }

    /**
     * Serves the cached list when needsRefresh says it is fresh; with forceUpdateTodo false it
     * stops there, while true goes on to fetch anyway, so the subscriber is called again with the
     * fetched result. Nothing is delivered at all when tasks are disabled.
     */
    @Override public void loadTasks(boolean forceUpdateTodo, final Subscriber<List<TaskModel>> response) {
        if (AppSettings2.isTaskDisabled()) {
            return;
        }
        if (!needsRefresh()) {
            if (response != null) {
                response.onNext(taskList);
                response.onCompleted();
            }
            if (!forceUpdateTodo) {
                return;
            }
        }
        // The account fields stay empty strings when no local account is logged in, and the fetch
        // is still made.
        String uid = "";
        String passid = "";
        String signCookie = "";
        if (Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext())) {
            Account account = Account.getExistedInstance();
            uid = account.getUserInfo(2, AppContext.getContext());
            passid = account.getUserInfo(5, AppContext.getContext());
            signCookie = account.getUserInfo(12, AppContext.getContext());
        }
        PhoneData phone = PhoneData.getInstance(AppContext.getContext());
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("passid", passid);
        params.put("signCookie", signCookie);
        params.put("imei", phone.IMEI);
        params.put("mac", phone.MAC);
        params.put("imsi", phone.IMSI);
        params.put("android_id", phone.AndroidID);
        // Fetched on ioExecutor and observed on the UI scheduler; onStart runs in the subscribing
        // thread and marks loading so findTask does not start a second fetch while this one is in
        // flight.
        taskApi.fetchTasks(params).subscribeOn(Schedulers.from(ioExecutor)).observeOn(uiExecutor.getScheduler()).subscribe(new Subscriber<List<UpgradeResponseData>>() {
            @Override public void onNext(List<UpgradeResponseData> data) {
                if (data != null) {
                    // Assigned under the manager lock so the write is ordered with the
                    // synchronized methods that read the list on the worker thread.
                    synchronized (TaskManager.this) {
                        taskList = new TaskMapper().mapTasks(data);
                    }
                    // A null or empty mapped list counts as failure: the subscriber gets onError,
                    // every queued request is answered with 406, and lastLoadTime is not moved, so
                    // the cache stays stale.
                    if (taskList == null || taskList.isEmpty()) {
                        if (response != null) {
                            response.onError(new WebServiceConnectionException());
                        }
                        failPendingTasks();
                    } else {
                        // The load time must be stamped for the replayed requests to find the list
                        // fresh; otherwise findTask would queue them again.
                        lastLoadTime = new Date().getTime();
                        runPendingTasks();
                        if (response != null) {
                            response.onNext(taskList);
                        }
                    }
                } else {
                    if (response != null) {
                        response.onError(new WebServiceConnectionException());
                    }
                    failPendingTasks();
                }
            }

            // loading is cleared only here and in onError, so after a fetch ends findTask may
            // start the next one.
            @Override public void onCompleted() {
                loading = false;
                if (response != null) {
                    response.onCompleted();
                }
            }

            // A transport failure passes the error to the subscriber and fails every queued
            // request with status 406.
            @Override public void onError(Throwable e) {
                loading = false;
                if (response != null) {
                    response.onError(e);
                }
                failPendingTasks();
            }

            @Override
            public void onStart() {
                super.onStart();
                loading = true;
            }
        });
    }

    /**
     * Same as executeTaskWithSoftId with no soft id.
     */
    @Override public void executeTask(TaskType taskType, UserStateListener callback) {
        executeTaskWithSoftId(taskType, null, callback);
    }

    /**
     * 用户进行某些操作的时候,完成一些任务的判断逻辑
     * 
     * @param taskType 任务类型
     * @param callback 任务回调监听器
     * @param softId softid
     */
    @Override public void executeTaskWithSoftId(TaskType taskType, String softId, UserStateListener callback) {
        if (HomeTabLauncher.isMajiaEnabled()) {
            return;
        }
        if (AppSettings2.isTaskDisabled()) {
            return;
        }
        if (taskType == null) {
            return;
        }
        // When no local account is logged in, the request never reaches the worker thread;
        // notifyTaskResult answers directly and the callback is not stored.
        if (!Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext())) {
            notifyTaskResult(taskType.value(), callback, softId);
            return;
        }
        TaskRequest request = new TaskRequest();
        request.callback = callback;
        request.type = taskType;
        request.softId = softId;
        // Hands the request to TaskHandler on the taskcenter thread as message 1, so the lookup
        // and any fetch start happen off the caller's thread.
        Message msg = workHandler.obtainMessage();
        msg.what = 1;
        msg.obj = request;
        workHandler.sendMessage(msg);
    }

    /**
     * Held weakly so a registered screen can be collected without unregistering; duplicates are
     * not checked, so registering the same listener twice delivers twice.
     */
    @Override public void registerListener(TaskListener listener) {
        if (listener != null) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    @Override public void unregisterListener(TaskListener listener) {
        if (listener == null) {
            return;
        }
        Iterator<WeakReference<TaskListener>> iter = listeners.iterator();
        while (iter.hasNext()) {
            WeakReference<TaskListener> ref = iter.next();
            // Also prunes entries whose listener has been collected.
            if (ref == null || ref.get() == null || ref.get() == listener) {
                iter.remove();
            }
        }
    }

    /**
     * Removes the callback from every task id it was stored under and prunes collected entries;
     * emptied lists stay in the map.
     */
    @Override public synchronized void unregisterTaskCallback(UserStateListener callback) {
        if (callback == null) {
            return;
        }
        Set<Integer> keys = callbacksByTaskId.keySet();
        if (keys == null) {
            return;
        }
        List<WeakReference<UserStateListener>> refs;
        Iterator<Integer> keyIterator = keys.iterator();
        while (keyIterator.hasNext()) {
            int key = keyIterator.next();
            refs = callbacksByTaskId.get(key);
            if (refs != null) {
                Iterator<WeakReference<UserStateListener>> iterator = refs.iterator();
                while (iterator.hasNext()) {
                    WeakReference<UserStateListener> ref = iterator.next();
                    if (ref == null || ref.get() == null) {
                        iterator.remove();
                        continue;
                    }
                    if (ref.get() == callback) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Drops the cached list, the queued requests and all task callbacks; TaskListener observers
     * stay registered.
     */
    @Override public synchronized void clear() {
        taskList = null;
        pendingRequests.clear();
        callbacksByTaskId.clear();
    }

    /**
     * A null list makes needsRefresh true, so the next load or task request fetches again.
     */
    @Override public void invalidateTasks() {
        taskList = null;
    }

    @Override public void onSignIn() {
        invalidateTasks();
    }
    /**
     * 如果在获取任务列表的过程中接收到请求，放入暂存请求队列中，
     * 获取列表完成后，执行这些请求
     */
    synchronized void runPendingTasks() {
        // Each queued request is re-submitted through executeTaskWithSoftId with a null callback;
        // its caller's callback was already stored in callbacksByTaskId by handleRequest, so it
        // still hears the result.
        if (pendingRequests != null) {
            while (pendingRequests.size() > 0) {
                TaskRequest request = pendingRequests.remove(0);
                executeTaskWithSoftId(request.type, request.softId, null);
            }
        }
    }
    /**
     * 请求失败时，如果在获取任务列表的过程中接收到请求，
     * 放入暂存请求队列中，获取列表失败后，回调任务未完成。
     */
    synchronized void failPendingTasks() {
        if (pendingRequests != null) {
            while (pendingRequests.size() > 0) {
                TaskRequest request = pendingRequests.remove(0);
                // A bare model carrying only the id is enough, since notifyCallbacks and
                // showCheckinError read only the id.
                TaskModel task = new TaskModel();
                task.id = request.type.value();
                notifyCallbacks(task, 406, request.softId);
                showCheckinError(task, 406);
            }
        }
    }
    /**
     * 更新本地任务状态
     */
    void updateTaskState(TaskModel updatedTask) {
        if (taskList == null || updatedTask == null) {
            return;
        }
        // Copies done and finished onto every cached entry with the same id; total and the other
        // fields keep their cached values.
        for (TaskModel task : taskList) {
            if (task.id == updatedTask.id) {
                task.done = updatedTask.done;
                task.finished = updatedTask.finished;
            }
        }
    }

    /**
     * 查找本地缓存中的任务，如果本地没有，就获取服务器上的任务列表
     */
    private TaskModel findTask(TaskRequest request) {
        if (request == null) {
            return null;
        }
        // While the cache is stale the request is queued and null returned, so handleRequest
        // stops. Only a lookup made while no fetch is running starts one, and it clears taskList
        // so the list stays stale until that fetch succeeds.
        if (needsRefresh()) {
            if (!loading) {
                taskList = null;
                refreshTasks();
            }
            pendingRequests.add(request);
            return null;
        }
        TaskModel todoTask = null;
        // Returns null when the fresh list has no task of this type, and handleRequest then
        // answers nothing.
        for (TaskModel task : taskList) {
            if (task.id == request.type.value()) {
                todoTask = task;
                break;
            }
        }
        return todoTask;
    }

    /**
     * Stale when the list is null or empty, was loaded on another calendar day, or is an hour or
     * more old. Example: loaded at 23:30 and checked at 00:10 the next day, the day test alone
     * forces a fetch although only 40 minutes passed.
     */
    private boolean needsRefresh() {
        Date curTime = new Date();
        return taskList == null || taskList.isEmpty() || !DateUtil2.isSameDay(new Date(lastLoadTime), curTime)
                || isCacheExpired();
    }

    private boolean isCacheExpired() {
        // 3600000 ms is one hour; with lastLoadTime at 10:00:00, a check at 10:59:59 keeps the
        // cache and one at 11:00:00 expires it.
        return new Date().getTime() - lastLoadTime >= 3600000L;
    }

    /**
     * Example: done 2 of total 3 and not finished is incomplete and gets reported; done 3 of 3, or
     * finished set, is answered locally with status 4.
     */
    private boolean isTaskIncomplete(TaskModel target) {
        return target != null && !target.finished && target.done < target.total;
    }

    private void reportTask(final TaskModel task, final String softId) {
        if (task == null) {
            return;
        }
        if (task == null || !Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext())) {
            return;
        }
        // Sends the task id and soft id with the account and device identifiers; the result is
        // observed on the UI scheduler.
        Account account = Account.getExistedInstance();
        String uid = account.getUserInfo(2, AppContext.getContext());
        String passid = account.getUserInfo(5, AppContext.getContext());
        String signCookie = account.getUserInfo(12, AppContext.getContext());
        PhoneData phone = PhoneData.getInstance(AppContext.getContext());
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("passid", passid);
        params.put("signCookie", signCookie);
        params.put("taskid", String.valueOf(task.id));
        params.put("softid", softId);
        params.put("imei", phone.IMEI);
        params.put("mac", phone.MAC);
        params.put("imsi", phone.IMSI);
        params.put("android_id", phone.AndroidID);
        taskApi.postTask(params).subscribeOn(Schedulers.from(ioExecutor)).observeOn(uiExecutor.getScheduler()).subscribe(new Subscriber<UpgradeInfoWrapper>() {
            @Override public void onNext(UpgradeInfoWrapper response) {
                // Starts at 406 so that a null response is handled like a failed request.
                int status = 406;
                TaskResult taskResult = null;
                if (response != null) {
                    status = response.status;
                    taskResult = new TaskMapper().mapResult(response);
                    // Local state, points and observers change only when the mapped result has a
                    // task and code 0; the callbacks below are told the server status in every
                    // case.
                    if (taskResult != null && taskResult.task != null && taskResult.code == 0) {
                        updateTaskState(taskResult.task);
                        updatePoint(taskResult.points);
                        notifyListeners(taskResult.task);
                    }
                }
                notifyCallbacks(task, status, softId);
                // A missing result or task, or any non-zero status, goes to showCheckinError,
                // which toasts only for task 10001; otherwise handleResult shows the success UI.
                if (taskResult == null || taskResult.task == null || status != 0) {
                    showCheckinError(task, status);
                } else {
                    handleResult(taskResult);
                }

            }

            @Override public void onError(Throwable e) {
                // Network errors reach callbacks as 406, the same status used for failed list
                // loads.
                notifyCallbacks(task, 406, softId);
                showCheckinError(task, 406);
            }

            @Override public void onCompleted() {

            }
        });
    }

    /**
     * Runs on the taskcenter thread while holding the manager lock. It first stores the request's
     * callback under its task id, skipping one already present and pruning collected ones, then
     * nulls request.callback so the request no longer holds it. Stored callbacks stay registered
     * after being notified, so later results for the same task id reach them again until
     * unregisterTaskCallback or clear.
     */
    synchronized void handleRequest(final TaskRequest request) {
        if (request == null) {
            return;
        }
        if (request.callback != null) {
            List<WeakReference<UserStateListener>> callbacks = null;
            if (callbacksByTaskId.containsKey(request.type.value())) {
                callbacks = callbacksByTaskId.get(request.type.value());
            } else {
                callbacks = new ArrayList<>();
            }
            boolean keep = true;
            Iterator<WeakReference<UserStateListener>> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<UserStateListener> ref = iterator.next();
                if (ref == null || ref.get() == null) {
                    iterator.remove();
                    continue;
                }
                if (ref.get() == request.callback) {
                    keep = false;
                    break;
                }
            }
            if (keep) {
                callbacks.add(new WeakReference<>(request.callback));
            }
            callbacksByTaskId.put(request.type.value(), callbacks);
            request.callback = null;
        }
        // A null task means the request was queued until a fetch finishes, or the type is not in
        // the list.
        final TaskModel task = findTask(request);
        if (task == null) {
            return;
        }
        // 没有完成，上报给后台做判断
        if (isTaskIncomplete(task)) {
            reportTask(task, request.softId);
        } else {
            // 已经完成了，直接通知客户端，无需联网判断
            mainHandler.post(new Runnable() {
                @Override public void run() {
                    notifyCallbacks(task, 4, request.softId);
                    showCheckinError(task, 4);
                }
            });
        }
    }

    /**
     * 提交任务后，任务完成，显示自动消失的任务提示。
     */
    void handleResult(TaskResult result) {
        if (result == null) {
            return;
        }
        // Called only with a result that has a task. Check-in marks the local account signed and
        // opens the check-in screen with the topic, which may be null; every other type gets the
        // reward tip.
        if (result.task.id == TaskType.TYPE_CHECKIN.value()) {
            Account.getExistedInstance().setLocalAccountSignFinish(AppContext.getContext(), true);
            showCheckinDialog(result.task, result.topicItem);
        } else {
            showRewardTip(result.task);
        }
    }

    private void showRewardTip(TaskModel taskModel) {
        if (!AppSettings2.isTipAllowed()) {
            return;
        }
        if (taskModel == null) {
            return;
        }
        // Task ids missing from the switch leave the name empty, and the tip still shows with just
        // the points.
        String name = "";
        switch (taskModel.id) {
            case 10000:
                name = AppContext.getContext().getString(R.string.done_bind_task_tip);
                break;
            case 10002:
                name = AppContext.getContext().getString(R.string.done_search_task_tip);
                break;
            case 10005:
                name = AppContext.getContext().getString(R.string.done_clean_task_tip);
                break;
            case 10006:
                name = AppContext.getContext().getString(R.string.done_install_task_tip);
                break;
            case 10008:
                name = AppContext.getContext().getString(R.string.done_point_wall_task_tip);
                break;
            case 10009:
                name = AppContext.getContext().getString(R.string.done_upload_task_tip);
                break;
            case 10010:
                name = AppContext.getContext().getString(R.string.done_qqclean_task_tip);
                break;
            case 10011:
                name = AppContext.getContext().getString(R.string.done_wechatclean_task_tip);
                break;
            case 10012:
                name = AppContext.getContext().getString(R.string.done_browsenews_task_tip);
                break;
            case 10013:
                name = AppContext.getContext().getString(R.string.done_apkclean_task_tip);
                break;
        }
        // With showTip set, a 3000 ms DoneTaskToast is shown with a tappable action, except for
        // task 10008, which gets the toast without the action. Otherwise the same text appears as
        // a plain toast with its HTML stripped.
        if (showTip) {
            boolean action = taskModel.id != 10008;
            DoneTaskToast tip = DoneTaskToast.makeText(
                    AppContext.getContext().getResources().getString(R.string.donetask_tip, name, String.valueOf(taskModel.pointValue)), 3000L,
                    action, new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            StatisticReporter.report("usercenter_zhuanjifen_tixing");
                            Intent intent = new Intent(AppContext.getContext(), EmptyTransitionActivity.class);
                            intent.putExtra("navigation_key", 2);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContext.getContext().startActivity(intent);
                            // Disabling the clicked view stops a second tap from starting the
                            // screen again.
                            if (v != null) {
                                v.setClickable(false);
                            }
                        }
                    });
            tip.show();
        } else {
            String content = AppContext.getContext().getResources()
                    .getString(R.string.donetask_tip, name, String.valueOf(taskModel.pointValue));
            CharSequence text = Html.fromHtml(content);
            ToastUtil.show(text.toString());
        }
    }

    /**
     * Answers a request made while logged out. Task 10008 is reported to the callback with 500 as
     * the point value and, for a UserTaskListener, also as completed; other tasks get only the
     * login prompt below, and their callback hears nothing.
     */
    private void notifyTaskResult(int taskId, UserStateListener callback, String softId) {
        if (taskId == 10008) {
            if (callback != null) {
                if (callback instanceof UserTaskListener) {
                    UserTaskListener listener = (UserTaskListener) callback;
                    listener.onPointChanged(taskId, 500);
                    listener.onTaskComplete(taskId, 500, softId);
                } else {
                    callback.onPointChanged(taskId, 500);
                }
            }
            return;
        }
        // 未登录时提示登录，同一任务每天最多提示一次
        if (AppSettings2.isTipAllowed() && showTip) {
            // Keyed per task id; the default 0 is an epoch date, never the same day as now, so the
            // first prompt always shows. Example: after a prompt at 09:00, a request at 18:00 the
            // same day is skipped, and one the next morning shows again.
            long lastTime = PrefsHelper.getLong("last_show_unlogintip_time_" + taskId, 0L);
            Date ld = new Date(lastTime);
            Date current = new Date();
            if (!DateUtil2.isSameDay(current, ld)) {
                DoneTaskToast.makeText(AppContext.getContext().getResources().getString(R.string.donetask_unlogin_tip),
                        6000L, true, new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                StatisticReporter.report("usercenter_zhuanjifen_tixing");
                                Intent intent = new Intent(AppContext.getContext(), EmptyTransitionActivity.class);
                                intent.putExtra("navigation_key", 3);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContext.getContext().startActivity(intent);
                                if (v != null) {
                                    v.setClickable(false);
                                }
                            }
                        }).show();
                PrefsHelper.putLong2("last_show_unlogintip_time_" + taskId, new Date().getTime());
            }
        }
    }

    /**
     * True only on a non-mobile, unrestricted network and an API level above GINGERBREAD_MR1 (10);
     * the constructor reads it once.
     */
    private boolean isTipEnabled() {
        return !NetworkUtil.isMobileNetwork() && !NetworkUtil.isNetworkLimited() && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
    }
    /**
     * 展示签到提示
     */
    private void showCheckinDialog(TaskModel taskModel, TopicItem topicModel) {
        if (taskModel == null) {
            return;
        }
        if (!AppSettings2.isTipAllowed()) {
            return;
        }
        // The task and topic travel as Serializable extras under taskmodel and topicmodel.
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        Intent intent = new Intent(AppContext.getContext(), CheckinDialog.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("taskmodel", taskModel);
        bundle.putSerializable("topicmodel", topicModel);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }
    /**
     * 展示签到失败提示
     */
    private void showCheckinError(TaskModel taskModel, int errorCode) {
        if (!AppSettings2.isTipAllowed()) {
            return;
        }
        if (taskModel == null) {
            return;
        }
        // Only task 10001 toasts: 406 shows the network error string, 4 the repeat string, and any
        // other code shows nothing.
        if (taskModel.id == 10001) {
            String tip = "";
            if (errorCode == 406) {
                tip = AppContext.getContext().getString(R.string.checkin_error_net);
            } else if (errorCode == 4) {
                tip = AppContext.getContext().getString(R.string.checkin_error_repeat);
            }
            if (!TextUtils.isEmpty(tip)) {
                ToastUtil.showShort(tip);
            }
        }
    }

    /**
     * 任务更新后，通知所有观察者
     */
    private void notifyListeners(TaskModel taskModel) {
        if (taskModel == null) {
            return;
        }
        // Calls each live observer with the updated task and removes entries whose observer was
        // collected.
        Iterator<WeakReference<TaskListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<TaskListener> ref = iterator.next();
            TaskListener listener = ref.get();
            if (listener != null) {
                listener.onTaskUpdated(taskModel);
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Synchronized with handleRequest because the map is written on the taskcenter thread and read
     * here from other threads. Status 0 goes to onLoginState, plus onTaskFailed for a
     * UserTaskListener; any other status is passed as the second argument of onPointChanged, plus
     * onTaskComplete with the soft id. Collected callbacks are pruned and live ones stay
     * registered.
     */
    synchronized void notifyCallbacks(TaskModel taskModel, int result, String softId) {
        if (taskModel == null) {
            return;
        }
        if (callbacksByTaskId.containsKey(taskModel.id)) {
            List<WeakReference<UserStateListener>> callbacks = callbacksByTaskId.get(taskModel.id);
            if (callbacks != null) {
                Iterator<WeakReference<UserStateListener>> iterator = callbacks.iterator();
                while (iterator.hasNext()) {
                    WeakReference<UserStateListener> ref = iterator.next();
                    UserStateListener listener = ref.get();
                    if (listener != null) {
                        if (listener instanceof UserTaskListener) {
                            UserTaskListener userTaskListener = (UserTaskListener) listener;
                            if (result == 0) {
                                userTaskListener.onLoginState(taskModel.id);
                                userTaskListener.onTaskFailed(taskModel.id, softId);
                            } else {
                                userTaskListener.onPointChanged(taskModel.id, result);
                                userTaskListener.onTaskComplete(taskModel.id, result, softId);
                            }
                        } else {
                            if (result == 0) {
                                listener.onLoginState(taskModel.id);
                            } else {
                                listener.onPointChanged(taskModel.id, result);
                            }
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Writes the points from a successful report into the local account.
     */
    @Override public void updatePoint(int point) {
        Account.getExistedInstance().updateLocalAccountPoint(point);
    }

    /**
     * 任务提交线程Handler
     */
    class TaskHandler extends Handler {
        public TaskHandler(Looper looper) {
            super(looper);
        }

        /**
         * Only message 1 carrying a TaskRequest is handled; anything else is ignored.
         */
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj != null && msg.obj instanceof TaskRequest) {
                        TaskRequest task = (TaskRequest) msg.obj;
                        handleRequest(task);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
