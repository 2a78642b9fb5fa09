/*
 * Lists point-wall apps in a RecyclerView under a header that holds a banner image and a
 * daily-limit text. A TaskListPresenter loads the data and calls back through the TaskListView
 * methods, which fill the header, append items and switch the loading views, each guarded by
 * isAdded. When a list item reports a task through onResult, the fragment remembers its type and
 * id. On every onStop it submits that task through the user manager, and TaskResultCallback marks
 * the item received in PointWallCache and forgets the task. The remembered pair stays until it is
 * marked received or replaced, so a task that was not accepted is submitted again on the next
 * stop.
 */
package com.melrevik.ui.usercenter.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.library.ui.fragment.LoadingFragment;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.hotpatch.MarketApplicationLike;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.common.applist.adapter.AppListAdapter2;
import com.melrevik.ui.usercenter.cache.PointWallCache;
import com.melrevik.ui.usercenter.manager.TaskType;
import com.melrevik.ui.usercenter.manager.UserTaskListener;
import com.melrevik.ui.usercenter.model.PointWallApp;
import com.melrevik.ui.usercenter.view.viewbinder.PointWallViewBinder;
import com.melrevik.ui.widget.MarketDialog;
import com.melrevik.ui.widget.multitype.HeaderViewProvider;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ToastUtil;
import com.rendador.AppComponent;
import com.rendador.FrescoLoader;
import com.rendador.ResultCallback2;
import com.rendador.TaskListPresenter;
import com.rendador.TaskListView;

import java.util.ArrayList;
import java.util.List;

public class PointWallFragment extends LoadingFragment implements ResultCallback2, TaskListView {

    private SimpleDraweeView bannerView;
    private TextView upperLimitView;

    /**
     * Backing list handed to the adapter once; presenter results are appended to it in place, and
     * the adapter picks them up after notifyDataSetChanged.
     */
    private List<PointWallApp> pointItems;
    private AppListAdapter2 adapter;
    private RecyclerView recyclerView;
    private TaskListPresenter taskPresenter;

    /**
     * Set by onResult after a logged-in report and cleared by onPointReceived; reportPoint reads
     * them on each stop.
     */
    private String taskType, taskId;
    private TaskResultCallback callback = new TaskResultCallback();

    public static PointWallFragment newInstance() {
        PointWallFragment fragment = new PointWallFragment();
        Bundle args = new Bundle();
        args.putInt("from_where", 78);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_point_wall, container, false);
        initLoadingViews(view);
        initRecyclerView(view);
        return view;
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.lv_app);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initView(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.initView(inflater, view, savedInstanceState);
        // The adapter must exist before initHeader runs, because initHeader registers its header
        // provider on it.
        initAdapter();
        initHeader();
        checkLoadingViews();
    }

    private void initAdapter() {
        // Returns early on a repeated call, so the existing adapter and its items are kept.
        if (adapter != null) {
            return;
        }
        pointItems = new ArrayList<>();
        adapter = new AppListAdapter2(getActivity());
        adapter.setItems(pointItems);

        PointWallViewBinder binder = new PointWallViewBinder();
        binder.setDownloadCallback(this)
                .setListType(getFromWhere())
                .setActivity(getActivity());

        adapter.register(PointWallApp.class, binder);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        }
    }

    private void initHeader() {
        // Inflating with the RecyclerView as parent, but without attaching, gives the header
        // layout params from that parent while the adapter decides where it is placed.
        final View header = getActivity().getLayoutInflater().inflate(R.layout.fragment_point_wall_header, recyclerView, false);
        bannerView = (SimpleDraweeView) header.findViewById(R.id.iv_banner);
        upperLimitView = (TextView) header.findViewById(R.id.tv_upper_limit);

        HeaderViewProvider pointWallHeaderView = new HeaderViewProvider() {
            // The same header instance is returned every time, so bannerView and upperLimitView
            // stay the views the provider hands out.
            @Override
            protected View createHeaderView(LayoutInflater layoutInflater, ViewGroup parent) {
                return header;
            }
        };
        adapter.setHeaderProvider(pointWallHeaderView);
    }

    private void checkLoadingViews() {
        taskPresenter = new TaskListPresenter(this);
        taskPresenter.loadTasks();
        // A retry shows the fetching state and asks the presenter again; results are appended to
        // the current list.
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFetching();
                taskPresenter.loadTasks();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (taskPresenter != null) {
            taskPresenter.hideAuthorityTip();
        }
    }

    @Override
    public void showMessage(String message) {
        // Presenter callbacks can arrive after the fragment is detached, and isAdded keeps them
        // from touching views or resources then. The message is used as the banner's image URI.
        if (isAdded() && bannerView != null) {
            FrescoLoader.loadImage(bannerView,message);
        }
    }

    @Override
    public void showCount(int count) {
        if (isAdded() && upperLimitView != null) {
            // getString formats the count into the tip, and the result is parsed as HTML.
            upperLimitView.setText(Html.fromHtml(getString(R.string.point_wall_tip, count)));
        }
    }

    @Override
    public void showTasks(List<PointWallApp> tasks) {
        if (isAdded()) {
            // Tasks are appended rather than replacing the list; a null list still ends the
            // loading state.
            if (pointItems != null && tasks != null) {
                pointItems.addAll(tasks);
                adapter.notifyDataSetChanged();
            }
            showTopicLoaded();
        }
    }

    @Override
    public void hideLoading() {
        if (isAdded()) {
            showTopicLoaded();
        }
    }

    @Override
    public void showEmpty() {
        if (isAdded()) {
            // Shows the failure view, where the retry listener reloads.
            showLoadFail();
        }
    }

    @Override
    public void onResult(String taskType, String taskId) {
        // Without a local login, the task is not stored and a login prompt is shown instead; any
        // task stored earlier is left as it was.
        if (Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext())) {
            this.taskType = taskType;
            this.taskId = taskId;
            // NetworkUtil receives the id right away, while the point claim itself waits for
            // onStop.
            NetworkUtil.reportTaskId(AppContext.getContext(), this.taskId);
        } else {
            showLoginDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every stop attempts the claim; nothing happens if no task is stored.
        reportPoint(taskId, taskType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PointWallCache.cleanInvalidFiles();
    }

    @SuppressLint("NULL_DEREFERENCE")
    private void reportPoint(final String taskId, String taskType) {
        // Both stored values must be non-empty.
        if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(taskType)) return;

        DataCenter dataCenter = DataCenter.getInstance(AppContext.getContext());
        // DataCenter decides per task id whether a claim may be sent; when it refuses, nothing is
        // submitted or shown.
        boolean isReportable = dataCenter.canReportTask(taskId);
        if (isReportable) {
            if (NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                AppComponent component = MarketApplicationLike.getInstance().getAppComponent();
                if (component != null) {
                    // Only the stored taskType is passed along with the point-wall type, and the
                    // result arrives later on the shared callback; the stored pair is not cleared
                    // here.
                    component.getUserManager().executeTaskWithSoftId(TaskType.TYPE_POINT_WALL, taskType, callback);
                }
            } else {
                // When offline, the task stays stored, so the next stop tries again.
                ToastUtil.show(R.string.point_wall_network_issue);
            }
        }
    }

    public void showLoginDialog() {
        if (!isAdded()) return;
        final MarketDialog dialog = new MarketDialog(getActivity());
        // The negative button cancels the dialog; the positive one dismisses it and opens the user
        // center.
        dialog.setTitleRes(R.string.unlogin_dialog_title)
                .addMessageRes(R.string.unlogin_dialog_content_common)
                .setDoubleButtonsRes(R.string.unlogin_dialog_negative,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        },
                        R.string.unlogin_dialog_positive,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                UserCenterManager.getInstance().openUserCenter();
                            }
                        });
        dialog.show();
    }

    public void onPointReceived(String taskType) {
        if (TextUtils.isEmpty(taskType)) return;
        // The id from the callback is the cache key, and that item's source in PointWallCache is
        // set to the received label before the list is refreshed.
        PointWallCache.updateModelSource(taskType, AppContext.getContext().getString(R.string.point_has_received));
        // The stored task is cleared only while the fragment is attached; otherwise it stays and
        // may be submitted again on the next stop.
        if (adapter != null && isAdded()) {
            adapter.notifyDataSetChanged();
            this.taskType = null;
            this.taskId = null;
        }
    }

    /**
     * Maps the user manager's result codes to toasts and list updates; toasts appear only when
     * AppSettings2 enables them.
     */
    public final class TaskResultCallback implements UserTaskListener {

        @Override
        public void onTaskComplete(int taskType, int resultCode, String taskId) {
            boolean isToast = AppSettings2.isToastEnabled();
            // Codes 8, 10 and 11 mark the item received; 9 only shows a toast, so the task stays
            // stored; 406 shows a network message only when toasts are on; any other code does
            // nothing.
            if (resultCode == 8) {
                if (isToast) {
                    ToastUtil.show("已领取");
                }
                onPointReceived(taskId);
            } else if (resultCode == 9) {
                if (isToast) {
                    ToastUtil.show("今日已达上限");
                }
            } else if (resultCode == 10 || resultCode == 11) {
                if (isToast) {
                    ToastUtil.show("活动已结束");
                }
                onPointReceived(taskId);
            } else if (isToast && resultCode == 406) {
                ToastUtil.show(R.string.point_wall_network_issue);
            }
        }

        @Override
        public void onLoginState(int loginType) {

        }

        @Override
        public void onPointChanged(int pointType, int change) {

        }

        @Override
        public void onTaskFailed(int reason, String softId) {
            // TaskManager calls this for status 0, a claim the server accepted: the item is marked
            // received, which clears the remembered task.
            onPointReceived(softId);
        }
    }
}
