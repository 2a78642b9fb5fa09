/*
 * Caches the task-center task list for the signed-in account and finishes tasks through the
 * server. loadTaskCenter fetches the list with an Rx request and fills taskList. Concurrent loads
 * for the same account value share one request, because extra listeners queue in pendingCallbacks
 * and dispatchTaskData or dispatchTaskError drains them. finishTaskInternal sends a finish request
 * only if isTaskPending finds the task unfinished in the cached list. On success it marks the task
 * finished locally. queryTotalGold sums the gold of unfinished tasks and, if the list is not
 * loaded yet, parks its callback until loading finishes. The invite methods open the SDK invite
 * page after they check the login state.
 */
package com.rendador;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.SimpleCallback;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.xingqiu.model.SingleTaskData;
import com.melrevik.ui.xingqiu.model.TaskCenterData;
import com.melrevik.ui.xingqiu.model.XQTaskGoldEntity;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.ToastUtil;
import com.planet2345.common.PlanetCallBack;
import com.planet2345.common.user.User;
import com.planet2345.sdk.PlanetManager;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class TaskDialogManager {
    private static volatile TaskDialogManager instance;
    /**
     * A null list means nothing has been loaded, and it triggers a load on demand; an empty list
     * means a load gave no tasks. Changes to the list are guarded by synchronized on this
     * instance.
     */
    private List<SingleTaskData> taskList = null;
    /**
     * Holds the account value (getUserInfo(5)) of the request in flight; loadTaskCenter compares
     * against it to decide whether to queue a listener instead of sending a new request.
     */
    private String cachedUserId;
    /**
     * Listeners waiting on an in-flight request, keyed by account value. They are held weakly, so
     * a listener that has been garbage collected is skipped.
     */
    private Map<String, LinkedList<WeakReference<TaskDataListener>>> pendingCallbacks;
    /**
     * Set in the subscriber's onStart, which RxJava 1 calls during subscribe(), and cleared in
     * onNext and onError.
     */
    private boolean loading = false;
    /**
     * Set by queryTotalGold when the list is missing; a successful load replays it once and then
     * clears it.
     */
    private WeakReference<GoldCallback> pendingGoldCallback;

    private TaskDialogManager() {
    }

    public static TaskDialogManager getInstance() {
        if (instance == null) {
            synchronized (TaskDialogManager.class) {
                if (instance == null) {
                    instance = new TaskDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * When the task center is disabled, the listener gets onTaskDataError through
     * BackgroundExecutor and no request is sent.
     */
    public void loadTaskCenter(final TaskDataListener listener) {
        if (!AppSettings2.isTaskCenterEnabled()) {
            if (listener != null) {
                BackgroundExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTaskDataError();
                    }
                });
            }
            return;
        }
        // Value 5 is the key for deduplicating requests and the queue; value 2 is sent alongside
        // it to the API.
        final String userInfo = Account.getExistedInstance().getUserInfo(5, AppContext.getContext());
        final String userInfo1 = Account.getExistedInstance().getUserInfo(2, AppContext.getContext());
        // With an empty account value there is no deduplication, and every call sends its own
        // request.
        if (!TextUtils.isEmpty(userInfo)) {
            // already have pending request with the same token,just queue the callback
            if (loading && !TextUtils.isEmpty(cachedUserId) && cachedUserId.equals(userInfo)) {
                if (listener != null) {
                    if (pendingCallbacks == null) {
                        pendingCallbacks = new HashMap<>();
                    }
                    LinkedList<WeakReference<TaskDataListener>> queue = pendingCallbacks.get(userInfo);
                    if (queue == null) {
                        queue = new LinkedList<>();
                        pendingCallbacks.put(userInfo, queue);
                    }
                    queue.add(new WeakReference<TaskDataListener>(listener));
                }
                return;
            }
            // Records this request as the one in flight, so calls made before it completes queue
            // behind it.
            cachedUserId = userInfo;
        }
        // The HTTP call is made inside OnSubscribe, subscribed on Schedulers.io(); results are
        // delivered on the MainThreadScheduler scheduler.
        rx.Observable.create(new rx.Observable.OnSubscribe<TaskCenterData>() {
            @Override
            public void call(final rx.Subscriber<? super TaskCenterData> subscriber) {
                ApiClient.getInstance().getTaskCenter(userInfo1, userInfo).enqueue(new Callback2<Response<TaskCenterData>>() {
                    @Override
                    public void onSuccess(Call2<Response<TaskCenterData>> call, Response<TaskCenterData> response) {
                        // A response counts only when ServiceProxy marks it successful and it
                        // carries withdrawConf; anything else becomes
                        // WebServiceConnectionException.
                        if (ServiceProxy.isSuccess(response)) {
                            TaskCenterData data = response.getData();
                            if (data != null && data.withdrawConf != null) {
                                subscriber.onNext(data);
                                subscriber.onCompleted();
                                return;
                            }
                        }
                        subscriber.onError(new WebServiceConnectionException());
                    }

                    @Override
                    public void onFailure(Call2<Response<TaskCenterData>> call, Throwable t) {
                        subscriber.onError(t);
                    }
                });
            }
        })
                .observeOn(MainThreadScheduler.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new rx.Subscriber<TaskCenterData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears the in-flight marker only if it still belongs to this request, so
                        // a newer request's marker is kept.
                        loading = false;
                        if (!TextUtils.isEmpty(userInfo) && !TextUtils.isEmpty(cachedUserId) && userInfo.equals(cachedUserId)) {
                            cachedUserId = null;
                        }
                        // If the account value changed while the request ran, neither the direct
                        // listener nor the queued ones are notified.
                        if (!Account.getExistedInstance().getUserInfo(5, AppContext.getContext()).equals(userInfo)) {
                            // meanwhile the user has changed
                            return;
                        }
                        if (listener != null) {
                            listener.onTaskDataError();
                        }
                        dispatchTaskError(e, userInfo);
                    }

                    @Override
                    public void onNext(TaskCenterData data) {
                        loading = false;
                        if (!TextUtils.isEmpty(userInfo) && !TextUtils.isEmpty(cachedUserId) && userInfo.equals(cachedUserId)) {
                            cachedUserId = null;
                        }
                        if (!Account.getExistedInstance().getUserInfo(5, AppContext.getContext()).equals(userInfo)) {
                            // meanwhile the user has changed
                            return;
                        }
                        if (data != null) {
                            // Assigns the static highTaskBlackList from each successful response,
                            // before the task list is updated.
                            highTaskBlackList = data.highTaskBlackList;
                            if (taskList == null) {
                                taskList = new ArrayList<>();
                            }
                            // Copies the tasks into the existing list instead of replacing it,
                            // under the same lock that isTaskPending iterates with.
                            synchronized (TaskDialogManager.this) {
                                taskList.clear();
                                if (data.taskList != null) {
                                    for (SingleTaskData task : data.taskList) {
                                        taskList.add(task);
                                    }
                                }
                            }
                            // set account frozen status
                            if (data.accountInfo != null && Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext()) && Account.getExistedInstance().hasPhone(AppContext.getContext())) {
                                // Updates the freeze flag only for a local login that has a phone.
                                AppSettings2.setAccountFreeze(data.accountInfo.freeze);
                            }
                            // set account balance
                            if (data.accountInfo != null && !TextUtils.isEmpty(data.accountInfo.yuanTotal)) {
                                // A yuanTotal that cannot be parsed as a float is ignored, and the
                                // stored balance keeps its old value.
                                try {
                                    AppSettings2.setYuanTotal(Float.parseFloat(data.accountInfo.yuanTotal));
                                } catch (Throwable ignore) {
                                    // no impl
                                }
                            }
                            // The caller's own listener is notified before the queued listeners.
                            if (listener != null) {
                                listener.onTaskDataLoaded(data);
                            }
                            dispatchTaskData(data, userInfo);
                            //  query total gold if pending callback is not null
                            if (pendingGoldCallback != null && pendingGoldCallback.get() != null) {
                                // Replays the parked gold query now that taskList is filled; it is
                                // skipped if the callback has been garbage collected.
                                queryTotalGold(pendingGoldCallback.get());
                                pendingGoldCallback = null;
                            }
                        } else {
                            if (listener != null) {
                                listener.onTaskDataError();
                            }
                            dispatchTaskError(new WebServiceConnectionException(), userInfo);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        loading = true;
                    }
                });
    }

    /**
     * Drains the queue for this account value in FIFO order, emptying it so each queued listener
     * is notified at most once.
     */
    private void dispatchTaskData(TaskCenterData data, String token) {
        if (pendingCallbacks == null || TextUtils.isEmpty(token)) {
            return;
        }
        final LinkedList<WeakReference<TaskDataListener>> queue = pendingCallbacks.get(token);
        if (queue == null || queue.isEmpty()) {
            return;
        }
        // remove() takes from the head, so the loop ends when the queue is empty.
        while (queue.size() > 0) {
            final WeakReference<TaskDataListener> listenerRef = queue.remove();
            if (listenerRef == null) {
                continue;
            }
            final TaskDataListener listener = listenerRef.get();
            if (listener != null) {
                listener.onTaskDataLoaded(data);
            }
        }
    }

    private void dispatchTaskError(Throwable e, String token) {
        if (pendingCallbacks == null || TextUtils.isEmpty(token)) {
            return;
        }
        final LinkedList<WeakReference<TaskDataListener>> queue = pendingCallbacks.get(token);
        if (queue == null || queue.isEmpty()) {
            return;
        }
        while (queue.size() > 0) {
            final WeakReference<TaskDataListener> listenerRef = queue.remove();
            if (listenerRef == null) {
                continue;
            }
            final TaskDataListener listener = listenerRef.get();
            if (listener != null) {
                listener.onTaskDataError();
            }
        }
    }

    /**
     * An empty package name and activity ID 0 make finishTaskInternal send only the keyword
     * parameter.
     */
    public void finishTask(final int taskId, final String keyword, final TaskFinishCallback callback) {
        finishTaskInternal(taskId, keyword, "", 0, callback);
    }

    /**
     * An invalid package or an activityId of 0 or less returns silently, without calling the
     * callback.
     */
    public void finishTaskByPackage(final int taskId, final String packageName, final int activityId, final TaskFinishCallback callback) {
        if (TextUtils.isEmpty(packageName) || activityId <= 0) {
            return;
        }
        finishTaskInternal(taskId, "", packageName, activityId, callback);
    }

    /**
     * Outcomes: onFail(taskId, 0, "") if the task is not pending; otherwise onStart, and later
     * onSuccess or onFail from the server reply.
     */
    public void finishTaskInternal(final int taskId, final String keyword, final String packageName, final int activityId, final TaskFinishCallback callback) {
        // Toasts only when the account is abnormal, but the callback fails for every reason the
        // task is not pending.
        if (!isTaskPending(taskId)) {
            if (AppSettings2.isAccountAbnormal()) {
                ToastUtil.show("您的账号异常，请稍后重试");
            }
            if (callback != null) {
                // On the main thread the callback runs directly; from other threads it goes
                // through BackgroundExecutor.post.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    callback.onFail(taskId, 0, "");
                } else {
                    BackgroundExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(taskId, 0, "");
                        }
                    });
                }
            }
            return;
        } else {
            if (callback != null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    callback.onStart();
                } else {
                    BackgroundExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStart();
                        }
                    });
                }
            }
        }
        // The account values are read when the Observable subscribes, not when this method is
        // called.
        rx.Observable.create(new rx.Observable.OnSubscribe<XQTaskGoldEntity>() {
            @Override
            public void call(final rx.Subscriber<? super XQTaskGoldEntity> subscriber) {
                // check account
                final String userId = Account.getExistedInstance().getUserInfo(2, AppContext.getContext());
                final String token = Account.getExistedInstance().getUserInfo(5, AppContext.getContext());
                // Missing account values or missing common statistics info fail the request before
                // any network call.
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
                    subscriber.onError(new WebServiceConnectionException());
                    return;
                }

                IWlbClient iWlbClient = WlbStatistic.getAppClient(AppContext.getContext());
                JSONObject systemInfo = iWlbClient != null ? iWlbClient.getCommonMsg() : null;
                if (systemInfo == null) {
                    subscriber.onError(new WebServiceConnectionException());
                    return;
                }
                // Each later matching branch builds a new map, so only the last one applies. For
                // example, taskId 7 with a keyword sends only the two ad fields, and with no match
                // params stays null.
                Map<String, String> params = null;
                if (!TextUtils.isEmpty(keyword)) {
                    params = new HashMap<String, String>();
                    params.put("searchWord", keyword);
                }
                if (!TextUtils.isEmpty(packageName) && activityId > 0) {
                    params = new HashMap<String, String>();
                    params.put("packageName", packageName);
                    params.put("activityId", "" + activityId);
                }
                if (taskId == 7) {
                    params = new HashMap<>();
                    params.put("lastAdType", "" + AppSettings2.getLastAdType());
                    params.put("lastAdClickTimes", "" + AppSettings2.getLastAdClickTimes());
                }
                String apiRoute = "https://api.example/index.php?c=apiXqlm&d=finishTask";
                ApiClient.getInstance().finishTask(apiRoute, userId, token, taskId, systemInfo.toString(), params)
                        .enqueue(new SimpleCallback<Response<XQTaskGoldEntity>>() {
                            @Override
                            public void onSuccess(Call2<Response<XQTaskGoldEntity>> call, Response<XQTaskGoldEntity> response) {
                                if (ServiceProxy.isSuccess(response) && response.getData() != null) {
                                    subscriber.onNext(response.getData());
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new WebServiceConnectionException());
                                }
                            }

                            @Override
                            public void onFailure(Call2<Response<XQTaskGoldEntity>> call, Throwable t) {
                                subscriber.onError(t);
                            }
                        });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new rx.Subscriber<XQTaskGoldEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFail(taskId, 0, "网络繁忙，请重试");
                        }
                    }

                    @Override
                    public void onNext(XQTaskGoldEntity entity) {
                        if (entity != null) {
                            // Code 0 and code 2 both mark the task finished and report success.
                            // Code 1 passes the server's error through. Any other code calls no
                            // callback.
                            if (entity.code == 0) {
                                // 成功
                                markTaskFinished(taskId);
                                if (callback != null) {
                                    callback.onSuccess(taskId, entity.taskGold, entity.taskDesc, entity.adConf, entity.packageList, entity.finishTimes);
                                }
                            } else if (entity.code == 2) {
                                // 任务已完成
                                markTaskFinished(taskId);
                                if (callback != null) {
                                    // Task 19 reports Integer.MAX_VALUE as finishTimes; other
                                    // tasks report -1, with zero gold and no extra data.
                                    if (taskId == 19) {
                                        callback.onSuccess(taskId, 0, "", null, null, Integer.MAX_VALUE);
                                    } else {
                                        callback.onSuccess(taskId, 0, "", null, null, -1);
                                    }
                                }
                            } else if (entity.code == 1) {
                                // 错误
                                if (callback != null) {
                                    callback.onFail(taskId, entity.errorCode, entity.errorMsg);
                                }
                            }
                        } else {
                            // 未知错误
                            if (callback != null) {
                                callback.onFail(taskId, 0, "网络繁忙，请重试");
                            }
                        }
                    }
                });
    }

    /**
     * Returns false while taskList is null, but first starts a background load so that a later
     * call can succeed.
     */
    private boolean isTaskPending(int taskId) {
        if (AppSettings2.isTaskCenterEnabled() && Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext()) && Account.getExistedInstance().hasPhone(AppContext.getContext()) && !AppSettings2.isAccountAbnormal()) {
            if (taskList == null) {
                // no task info.
                loadTaskCenter(null);
            } else if (taskList.isEmpty()) {
                // no task need finish.
            } else {
                // Task 18 counts as pending whenever the list is non-empty, even if it is not
                // listed.
                if (taskId == 18) {
                    return true;
                }
                synchronized (this) {
                    for (SingleTaskData task : taskList) {
                        if (task.taskId == taskId && !task.hasFinished()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Clears the cache without reloading; the next isTaskPending or queryTotalGold triggers a
     * load. Clearing cachedUserId means the next load does not queue behind a request already
     * running.
     */
    public void reset() {
        taskList = null;
        cachedUserId = null;
    }

    /**
     * Like reset, but it starts a new load at once.
     */
    public void refresh() {
        taskList = null;
        cachedUserId = null;
        loadTaskCenter(null);
    }

    /**
     * TaskDialogManager.getInstance().queryTotalGold(goldCallback)
     */
    public void queryTotalGold(GoldCallback callback) {
        // An abnormal account, or a loaded but empty list, returns without calling the callback.
        if (AppSettings2.isAccountAbnormal()) {
            return;
        }
        // The callback is kept weakly; onNext in loadTaskCenter calls this method again with it
        // after a successful load.
        if (taskList == null) {
            // no task info
            pendingGoldCallback = new WeakReference<GoldCallback>(callback);
            loadTaskCenter(null);
        } else if (taskList.isEmpty()) {
            // no task need to finish
        } else {
            // Tasks 0 and 4 are left out of the sum, and task 4's gold is added only if something
            // else is unfinished. For example, unfinished tasks with 10 and 5 gold plus task 4
            // with 20 give 35; if all other tasks are finished, the total is 0.
            int totalGold = 0;
            int totalStepGold = 0;
            for (SingleTaskData task : taskList) {
                if (!task.hasFinished() && task.taskId != 0 && task.taskId != 4) {
                    totalGold += task.taskGold;
                }
                if (task.taskId == 4) {
                    totalStepGold = task.taskGold;
                }
            }
            if (totalGold > 0) {
                totalGold += totalStepGold;
            }
            if (callback != null) {
                callback.onTotalGold(totalGold);
            }
        }
    }

    /**
     * Tasks 12 and 19 are neither saved nor updated in the cached list.
     */
    private void markTaskFinished(int taskId) {
        if (taskId == 12) {
            // no need to mark
            return;
        }
        if (taskId == 19) {
            // no need to mark
            return;
        }
        // Persisted through AppSettings2 even when no task list is cached.
        AppSettings2.saveFinishedTask(taskId);
        if (taskList == null || taskList.isEmpty()) {
            // task center api failed or task list is empty
        } else {
            // Updates only the first entry with a matching ID.
            for (SingleTaskData task : taskList) {
                if (task.taskId == taskId) {
                    task.taskStatus = 1;
                    break;
                }
            }
        }
    }

    /**
     * Returns the cached object itself, not a copy, or null when nothing is loaded or nothing
     * matches.
     */
    public SingleTaskData findTask(int taskId) {
        if (taskList == null) {
            return null;
        }
        for (SingleTaskData task : taskList) {
            if (task.taskId == taskId) {
                return task;
            }
        }
        return null;
    }

    private void openInvitePage(final Context context, final InviteCallback callback) {
        if (context == null) {
            return;
        }
        // If not logged in to the SDK, logs in through UserCenterManager first. onSuccess3 fires
        // after the page launch, and a login error is passed to onError3 with its message.
        if (PlanetManager.getInstance().isLogin()) {
            PlanetManager.getInstance().launchInvitePage(context);
            if (callback != null) {
                callback.onSuccess3();
            }
        } else {
            UserCenterManager.getInstance().loginPlanet(new PlanetCallBack<User>() {
                @Override
                public void onSuccess(User user) {
                    PlanetManager.getInstance().launchInvitePage(context);
                    if (callback != null) {
                        callback.onSuccess3();
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    if (callback != null) {
                        callback.onError3(new Throwable(msg));
                    }
                }
            });
        }
    }

    /**
     * Requires the task center to be enabled and a local login with a phone; otherwise onError3
     * gets "Invalid param" or "Not login".
     */
    private void openInvitePageIfLoggedIn(final Context context, final InviteCallback callback) {
        if (context != null && AppSettings2.isTaskCenterEnabled()) {
            if (Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext()) && Account.getExistedInstance().hasPhone(AppContext.getContext())) {
                openInvitePage(context, callback);
            } else {
                if (callback != null) {
                    callback.onError3(new Throwable("Not login"));
                }
            }
        } else {
            if (callback != null) {
                callback.onError3(new Throwable("Invalid param"));
            }
        }
    }

    public void inviteFriends(final Context context, final InviteCallback callback) {
        // Compares the current thread with the main looper's thread; off the main thread the work
        // goes through BackgroundExecutor.post.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    openInvitePageIfLoggedIn(context, callback);
                }
            });
        } else {
            openInvitePageIfLoggedIn(context, callback);
        }
    }

    /**
     * Receives the outcome of inviteFriends: onSuccess3 after the invite page launches, onError3
     * with the reason otherwise.
     */
    public interface InviteCallback {
        public void onSuccess3();

        public void onError3(Throwable t);
    }

    /**
     * Static and reassigned on each successful loadTaskCenter response; it stays null until the
     * first one.
     */
    public static List<String> highTaskBlackList;
}
