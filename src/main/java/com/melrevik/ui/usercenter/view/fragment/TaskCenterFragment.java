/*
 * Shows the task list with a header for points and a point-wall entry, driven by an injected
 * presenter that calls back through the view methods here. initData injects the presenter and task
 * service, registers the task listener, attaches the view and refreshes based on whether a local
 * account is logged in; the retry button repeats that refresh. Adapter clicks go to the presenter,
 * and showTask may start a task on the service and mark it as doing until the weak-referenced
 * state listener clears the mark. Opening the point mall sets a flag so the next onResume reloads
 * user info instead of only redrawing the points.
 */
package com.melrevik.ui.usercenter.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melrevik.R;
import com.melrevik.data.model.TopicItem;
import com.melrevik.library.ui.fragment.LoadingFragment;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.slidemenu.ClassifyActivity;
import com.melrevik.ui.usercenter.adapter.TasksAdapter;
import com.melrevik.ui.usercenter.manager.TaskListener;
import com.melrevik.ui.usercenter.manager.TaskService2;
import com.melrevik.ui.usercenter.manager.TaskType;
import com.melrevik.ui.usercenter.manager.UserStateListener;
import com.melrevik.ui.usercenter.model.TaskModel;
import com.melrevik.ui.usercenter.view.activity.PointMallActivity;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.rendador.TaskCenterComponent;
import com.rendador.TaskCenterPresenter;
import com.rendador.TaskCenterView;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

public class TaskCenterFragment extends LoadingFragment implements TaskCenterView {
    View headerView;
    View paddingBottomView;
    /**
     * Last topic passed to showTopic; only set while the fragment is added and the topic is
     * non-null.
     */
    public TopicItem topicItem;

    @Bind(R.id.rv_tasks)
    RecyclerViewPlus rv_tasks;
    TasksAdapter tasksAdapter;

    @Inject
    TaskService2 taskManager;
    @Inject
    TaskCenterPresenter taskPresenter;

    private LinearLayout pointWallContent;
    private RelativeLayout pointWallLayout, pointMallLayout;
    private TextView pointWallText, doneTaskText, pointText;

    private TaskClickListener clickListener;
    /**
     * Holds the fragment only weakly, so the task service can keep this callback without keeping a
     * destroyed fragment alive; unregistered in onDestroy.
     */
    private UserStateListener taskManagerListener = new TaskStateListener(this);

    /**
     * Set when the point mall is opened, so the next onResume asks the presenter for fresh user
     * info rather than re-reading the cached points.
     */
    private boolean pendingRefresh = false;

    /**
     * Forwards each task change from the task service to the adapter; registered in initData and
     * unregistered in onDestroy.
     */
    private TaskListener taskModelListener = new TaskListener() {

        @Override
        public void onTaskUpdated(TaskModel task) {
            tasksAdapter.updateTask(task);
        }
    };

    public TaskCenterFragment() {
        // Retained across configuration changes, so injected objects and listener registrations
        // outlive activity recreation while the views and adapter are rebuilt in onCreateView each
        // time.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is an optional click target; if it does not implement the interface,
        // showTask skips the callback.
        if (activity instanceof TaskClickListener) {
            clickListener = (TaskClickListener) activity;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedState) {
        View root = inflater.inflate(R.layout.fragment_task_center, container, false);
        // Loading views are set up first, and initViews needs rv_tasks bound by ButterKnife, so
        // these three calls must stay in this order.
        initLoadingViews(root);
        ButterKnife.bind(this, root);
        initViews();
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initData(@Nullable Bundle savedState) {
        super.initData(savedState);
        // Injection fills taskManager and taskPresenter, which the registration and attach calls
        // below depend on.
        TaskCenterComponent component = getHostObject(TaskCenterComponent.class);
        if (component != null) {
            component.inject(this);
        }
        taskManager.registerListener(taskModelListener);
        taskPresenter.attachView(this);

        // The retry button of the loading fragment re-runs the same login-based refresh as the
        // first load.
        setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshLoginState();
            }
        });

        refreshLoginState();
    }

    @Override
    public void onResume() {
        super.onResume();
        taskPresenter.showAuthorityTip();
        if(pendingRefresh) {
            taskPresenter.loadUserInfo();
            pendingRefresh = false;
        } else {
            // Without a pending refresh, the points line is redrawn from the account's stored
            // value.
            resetViews();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound views are null, which is why the view callbacks below check for
        // null or isAdded before touching them.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        taskPresenter.hideAuthorityTip();
        // Listeners are dropped here rather than in onDestroyView because the retained fragment
        // stays registered across view rebuilds.
        taskManager.unregisterListener(taskModelListener);
        taskManager.unregisterTaskCallback(taskManagerListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity.
        clickListener = null;
    }

    private void initViews() {
        // Builds a fresh adapter whose header is the points and point-wall view and whose footer
        // is a padding view, wires header clicks, then sets it on the list.
        rv_tasks.setLayoutManager(new LinearLayoutManager(AppContext.get()));
        tasksAdapter = new TasksAdapter(getActivity());
        tasksAdapter.setOnTaskClickListener(adapterClickListener);
        // Header and footer are inflated once per view build and returned by the creators, so the
        // adapter reuses the same instances whenever it asks for them.
        headerView = LayoutInflater.from(AppContext.get()).inflate(R.layout.layout_taskcenter_header, rv_tasks, false);
        pointWallContent = (LinearLayout) headerView.findViewById(R.id.layout_pointwall_content);
        pointWallLayout = (RelativeLayout) headerView.findViewById(R.id.layout_pointwall);
        doneTaskText = (TextView) headerView.findViewById(R.id.tv_done_task);
        pointWallText = (TextView) headerView.findViewById(R.id.tv_pointwall);
        pointMallLayout = (RelativeLayout) headerView.findViewById(R.id.layout_pointmall);
        pointText = (TextView) headerView.findViewById(R.id.tv_point);

        paddingBottomView = LayoutInflater.from(AppContext.get()).inflate(R.layout.padding_bottom_task_list, rv_tasks, false);
        pointWallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the classify screen with the show_point_mall action and reports the click.
                Intent intent = new Intent(getActivity(), ClassifyActivity.class).setAction("show_point_mall");
                startActivity(intent);
                StatisticReporter.report("usercenter_zhuanjifen_jifenqiang");
            }
        });
        pointMallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before leaving so that on return onResume asks the presenter for fresh user
                // info.
                pendingRefresh = true;
                startActivity(PointMallActivity.buildIntent());
                StatisticReporter.report("usercenter_zhuanjifen_jifenduihuan");
            }
        });

        tasksAdapter.setHeaderCreator(new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderFooterCreator() {
            @Override
            protected View createView(ViewGroup parent) {
                return headerView;
            }
        });

        tasksAdapter.setFooter(new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderFooterCreator() {
            @Override
            protected View createView(ViewGroup parent) {
                return paddingBottomView;
            }

        });
        rv_tasks.setAdapter(tasksAdapter);
    }

    @Override
    public void resetViews() {
        // Skips the update while detached or before the header has been built.
        if (!isAdded() || pointText == null)
            return;
        // An empty value is shown as 0, and the formatted string is parsed as HTML so markup in
        // the resource is rendered.
        String points = Account.getExistedInstance().getUserInfo(10, AppContext.get());
        pointText.setText(Html.fromHtml(getResources().getString(R.string.title_user_point,
                TextUtils.isEmpty(points)?"0":points)));
    }

    @Override
    public void showTasks(List<TaskModel> models) {
        if (rv_tasks == null || models == null)
            return;
        tasksAdapter.setTasks(models);
        // showLoading hides the list, so it is made visible again once tasks arrive.
        if (!rv_tasks.isShown()) {
            rv_tasks.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        if (rv_tasks != null) {
            // INVISIBLE hides the list but keeps its space in the layout.
            rv_tasks.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showProgress(int done, int total) {
        if (!isAdded() || doneTaskText == null)
            return;
        // For example, done 3 and total 5 fill the resource's two placeholders in that order.
        String text = getString(R.string.value_done_status, done, total);
        doneTaskText.setText(text);
    }

    /**
     * 一些特定的数据，会使用到TaskService来完成任务
     */
    @Override
    public void showTask(TaskModel task) {
        if (task == null)
            return;
        // Only these two ids start work on the task service, and only when the account meets the
        // shown condition; the task is then marked as doing until the state listener clears the
        // mark. Every non-null task still reaches the host listener below.
        switch (task.id) {
            case 10000: // bind phone task
                if (Account.getExistedInstance().hasPhone(AppContext.get())) {
                    taskManager.executeTask(TaskType.TYPE_BIND_PHONE, taskManagerListener);
                    tasksAdapter.setTaskDoing(TaskType.TYPE_BIND_PHONE.value(), true);
                }
                break;
            case 10001: // check-in task
                if (Account.getExistedInstance().isLocalAccountLogin(AppContext.get())) {
                    taskManager.executeTask(TaskType.TYPE_CHECKIN, taskManagerListener);
                    tasksAdapter.setTaskDoing(TaskType.TYPE_CHECKIN.value(), true);
                }
                break;
        }
        if (clickListener != null)
            clickListener.onTaskClick(task);
    }

    @Override
    public void showTopic(TopicItem topic) {
        if (!isAdded() || topic == null)
            return;
        // Stores the topic, shows its title in the header and makes the point-wall content
        // visible.
        topicItem = topic;
        pointWallText.setText(topic.title);
        pointWallContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (isAdded()){
            // Presenter calls map onto loading-fragment states: hideLoading shows fetching,
            // hideRefreshing shows loaded, showRetry shows the failure state.
            showFetching();
        }
    }

    @Override
    public void hideRefreshing() {
        if (isAdded()){
            showTopicLoaded();
        }
    }

    @Override
    public void showRetry() {
        if (isAdded()){
            showLoadFail();
        }
    }

    /**
     * Static so it holds no implicit reference to the fragment; the weak reference lets callbacks
     * for a collected or detached fragment be ignored.
     */
    public static final class TaskStateListener implements UserStateListener {
        private WeakReference<TaskCenterFragment> fragmentRef;

        public TaskStateListener(TaskCenterFragment taskCenterFragment) {
            fragmentRef = new WeakReference<>(taskCenterFragment);
        }

        @Override
        public void onLoginState(int type) {
            TaskCenterFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded())
                return;

            // check-in task
            if (type == 10001) {
                // For this type the account is marked as signed before the task's doing mark is
                // cleared.
                Account.getExistedInstance().setLocalAccountSignFinish(AppContext.get(), true);
            }
            fragment.tasksAdapter.setTaskDoing(type, false);
        }


        @Override
        public void onPointChanged(int type, int increment) {
            TaskCenterFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded())
                return;
            // check-in task
            if (type == 10001) {
                // The sign-finished flag is set only when the increment is exactly 4; any other
                // increment for this type clears it, for example 4 sets true and 2 sets false.
                if (increment == 4) {
                    Account account = Account.getExistedInstance();
                    account.setLocalAccountSignFinish(AppContext.get(), true);
                } else {
                    Account account = Account.getExistedInstance();
                    account.setLocalAccountSignFinish(AppContext.get(), false);
                }
            }
            fragment.tasksAdapter.setTaskDoing(type, false);
        }
    }

    /**
     * Forwards non-null tasks to the presenter; null tasks, or clicks before injection, are
     * ignored.
     */
    private TasksAdapter.OnTaskClickListener adapterClickListener = new TasksAdapter.OnTaskClickListener() {
        @Override
        public void onTaskClick(TaskModel task) {
            if (taskPresenter != null && task != null) {
                taskPresenter.onTaskClicked(task);
            }
        }
    };

    /**
     * Implemented by a host activity to hear about every non-null task passed to showTask.
     */
    public interface TaskClickListener {
        void onTaskClick(TaskModel taskModel);
    }

    /**
     * Passes true to the presenter when a local account is logged in, false otherwise; does
     * nothing before injection.
     */
    private void refreshLoginState() {
        if (taskPresenter != null) {
            if (Account.getExistedInstance().isLocalAccountLogin(AppContext.get())) {
                taskPresenter.refresh(true);
            } else {
                taskPresenter.refresh(false);
            }
        }
    }

}
