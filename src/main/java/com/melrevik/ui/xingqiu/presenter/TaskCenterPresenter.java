/*
 * Loads task-center data through TaskManager and pushes it into a XingqiuView, and separately
 * fetches the PlanetManager task list. loadTaskCenter picks one of two listeners. The unauthorized
 * listener also updates the new-user flag and shows the loading state on error, while the
 * authorized one ignores errors. On success both listeners filter the task list by account,
 * installed package and device support, then render each section and hide loading. They also cache
 * recent gains, gain rules and the usage blacklist in DataCenter and report page statistics.
 * detachView nulls the view, and every path that touches it checks for null first.
 */
package com.melrevik.ui.xingqiu.presenter;

import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.xingqiu.model.SingleTaskData;
import com.melrevik.ui.xingqiu.model.TaskCenterData;
import com.melrevik.ui.xingqiu.view.XingqiuView;
import com.melrevik.util.AppIconUtils;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.NetworkUtil;
import com.planet2345.common.PlanetCallBack;
import com.planet2345.sdk.PlanetManager;
import com.planet2345.sdk.task.bean.TaskWrap;
import com.rendador.TaskDataListener;
import com.rendador.TaskManager;
import com.rendador.TimeProvider;

import java.util.Iterator;
import java.util.List;

public class TaskCenterPresenter implements TaskCenterPresenterContract {

    /**
     * Used when loadTaskCenter(false) is called; unlike authorityCallback it updates isNewUser
     * first and reacts to errors.
     */
    private TaskDataListener taskCenterCallback = new TaskDataListener() {
        @Override
        public void onTaskDataLoaded(TaskCenterData centerData) {
            updateNewUserFlag(centerData);
            bindAccountInfo(centerData);
            bindTaskList(centerData);
            notifyTasksUpdated();
            // 任务页面显示时的埋点
            StatisticReporter.report("xq_taskpage_show");
            // Reports once per successful load whether usage permission is granted at that moment.
            if(TimeProvider.hasUsagePermission()){
                StatisticReporter.report("xq_usagepermission_true");
            }else{
                StatisticReporter.report("xq_usagepermission_false");
            }
        }

        @Override
        public void onTaskDataError() {
            // The error path only switches the view to its loading state through
            // notifyLoginNeeded.
            notifyLoginNeeded();
        }
    };

    /**
     * Used when loadTaskCenter(true) is called; it never touches isNewUser, so that flag keeps the
     * value from an earlier unauthorized load.
     */
    private TaskDataListener authorityCallback = new TaskDataListener() {
        @Override
        public void onTaskDataLoaded(TaskCenterData centerData) {
            bindAccountInfo(centerData);
            bindTaskList(centerData);
            notifyTasksUpdated();
            // 任务页面显示时的埋点
            StatisticReporter.report("xq_taskpage_show");
            if(TimeProvider.hasUsagePermission()){
                StatisticReporter.report("xq_usagepermission_true");
            }else{
                StatisticReporter.report("xq_usagepermission_false");
            }
        }

        // Errors are ignored here, so the view keeps whatever it was showing.
        @Override
        public void onTaskDataError() {
        }

    };

    /**
     * Result handler for PlanetManager.getTaskList; on error the view receives null, so
     * showTaskList must accept a null list.
     */
    private PlanetCallBack<List<TaskWrap>> taskListCallback = new PlanetCallBack<List<TaskWrap>>() {
        @Override
        public void onSuccess(List<TaskWrap> tasks) {
            dispatchTasks(tasks);
        }

        private void dispatchTasks(List<TaskWrap> tasks) {
            if (view != null) view.showTaskList(tasks);
        }

        @Override
        public void onError(int i, String msg) {
            if(view != null) view.showTaskList(null);
        }
    };

    private XingqiuView view;

    /**
     * Stays false until an unauthorized load returns accountInfo.
     */
    private boolean isNewUser;

    public TaskCenterPresenter(XingqiuView view) {
        this.view = view;
    }

    @Override
    public void loadTaskCenter(boolean isAuthorized) {
        TaskManager.getInstance().loadTaskCenter(isAuthorized ? authorityCallback : taskCenterCallback);
    }

    @Override
    public void requestTaskList() {
        // All four conditions must hold; otherwise no request is made and the view is never
        // called.
        if (Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext())
                && Account.getExistedInstance().hasPhone(AppContext.getContext())
                && PlanetManager.getInstance().isLogin()
                && AppSettings2.isPlanetTaskEnabled()) {
            PlanetManager.getInstance().getTaskList(AppContext.getContext(), taskListCallback);
        }
    }

    private void notifyLoginNeeded() {
        if (view == null) return;
        view.showLoading();
    }

    private void notifyTasksUpdated() {
        if (view == null) return;
        view.hideLoading();
    }

    private void bindAccountInfo(TaskCenterData centerData) {
        if (view == null || centerData == null) return;

        boolean isLocalAccountExisted = Account.getExistedInstance().isLocalExisted();
        boolean hasPhoneNumber = Account.getExistedInstance().hasPhone(AppContext.getContext());
        // The checks run in order, so a missing local account yields 2 even when a phone number is
        // present.
        int loginStatus;
        if (!isLocalAccountExisted) {
            // 未登录
            loginStatus = 2;
        } else if (!hasPhoneNumber) {
            // 已登录, 未绑定手机号
            loginStatus = 1;
        } else {
            // 已登录, 已绑定手机号
            loginStatus = 0;
        }
        view.showAccountInfo(centerData.accountInfo, centerData.withdrawConf, loginStatus);
    }

    private void bindTaskList(TaskCenterData centerData) {
        // A null taskList returns before any section is shown and before DataCenter is updated, so
        // the old cache stays.
        if (view == null || centerData == null || centerData.taskList == null) return;

        boolean isLocalAccountExisited = Account.getExistedInstance().isLocalExisted();
        boolean hasPhoneNumber = Account.getExistedInstance().hasPhone(AppContext.getContext());
        // Filters in place through Iterator.remove, so showUseGainList receives the already
        // filtered list; ids other than 0, 1 and 15 are always kept.
        Iterator<SingleTaskData> iterator = centerData.taskList.iterator();
        while (iterator.hasNext()) {
            SingleTaskData task = iterator.next();
            if (task.taskId == 0) {
                // 仅对已登录、已绑定手机号且已安装星球应用的用户保留
                boolean notInstalledPlanetAsis = !NetworkUtil.isPackageInstalled("com.planet.light2345");
                if (!isLocalAccountExisited || !hasPhoneNumber || notInstalledPlanetAsis) {
                    iterator.remove();
                }
            } else if (task.taskId == 1) {
                // Task 1 is dropped on devices that don't support the usage task; otherwise it is
                // kept and only reported.
                if (!TimeProvider.isUsageTaskSupported()) {
                    iterator.remove();
                }else{
                    // 授权任务已完成但本机未开启使用权限时埋点
                    if(task.hasFinished() && !TimeProvider.hasUsagePermission()){
                        StatisticReporter.report("xq_usagepermission_abnormal");
                    }
                }
            } else if (task.taskId == 15) {
                // Task 15 stays only when AppIconUtils supports the device and its settings flag
                // is on.
                if (!AppIconUtils.isSupported() || !AppSettings2.isTask15Enabled()) {
                    iterator.remove();
                }
            }
        }

        view.showMessage(centerData.xqlmGroupTaskTitle);
        view.showUseGainList(centerData.taskList, centerData.noticeInfo);
        view.showHighGuide(centerData.highTaskConf);
        // Only the value 1 makes the loading view visible; any other value hides it.
        view.setLoadingVisible(centerData.gainPageBtn == 1);

        // Null entries are stripped before caching, so DataCenter readers don't get null tasks.
        removeNullTasks(centerData.recentTaskGain);
        // 数据中心缓存, 历史任务记录
        DataCenter.getInstance().setRecentTaskGain(centerData.recentTaskGain);
        // 数据中心缓存, 任务收益规则
        DataCenter.getInstance().setTaskGainRule(centerData.taskGainRule);
        // 数据中心缓存, 使用权限监控黑名单
        DataCenter.getInstance().setUsageBlackList(centerData.usageBlackList);
    }

    @Override
    public void clearRecentGain() {
        // Clears all three DataCenter caches that bindTaskList fills, not only the recent gains.
        DataCenter.getInstance().setRecentTaskGain(null);
        DataCenter.getInstance().setTaskGainRule(null);
        DataCenter.getInstance().setUsageBlackList(null);
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public boolean isNewUser() {
        return isNewUser;
    }

    /**
     * Without accountInfo the flag keeps its previous value; isNew of 1 means true and any other
     * value means false.
     */
    private void updateNewUserFlag(TaskCenterData centerData) {
        if (centerData != null && centerData.accountInfo != null) {
            isNewUser = centerData.accountInfo.isNew == 1;
        }
    }

    /**
     * A null list is ignored; only null elements are removed.
     */
    private void removeNullTasks(List<SingleTaskData> tasks) {
        if (tasks != null) {
            Iterator<SingleTaskData> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                SingleTaskData task = iterator.next();
                if (task == null) {
                    iterator.remove();
                }
            }
        }
    }
}
