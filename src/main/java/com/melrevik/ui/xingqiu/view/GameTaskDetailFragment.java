/*
 * Shows one game's task details as a list headed by the app's info, with a download button below.
 * The arguments choose the data path. A positive "key_soft_id" makes a GameTaskPresenter, given
 * this fragment as its view, load the task. Otherwise a GameTaskItem stored under "DATA" is bound
 * at once. bindItem is the step both paths share: it converts the item to an App held in the app
 * field, fills the header, builds the subtask adapter, wires the download button and registers
 * with DataCenter. From then on, onDataChanged and updateDownloadButton keep the button's label in
 * step with install, update and download events until onDestroy unregisters.
 */
package com.melrevik.ui.xingqiu.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.library.ui.fragment.LoadingFragment;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.widget.DownloadWithIconProgressBar;
import com.melrevik.ui.widget.multitype.ItemBinder;
import com.melrevik.ui.widget.multitype.ItemTypeSelector;
import com.melrevik.ui.widget.multitype.MultiTypeAdapter;
import com.melrevik.ui.widget.multitype.HeaderViewProvider;
import com.melrevik.ui.xingqiu.model.GameTaskInfo;
import com.melrevik.ui.xingqiu.presenter.GameTaskDetailViewCommonBinder;
import com.melrevik.ui.xingqiu.presenter.GameTaskDetailViewRechargeBinder;
import com.melrevik.ui.xingqiu.presenter.GameTaskListViewBinder;
import com.melrevik.ui.xingqiu.presenter.GameTaskPresenter;
import com.melrevik.ui.xingqiu.presenter.GameTaskPresenterContract;
import com.melrevik.util.ViewUtils2;
import com.rendador.AppConverter2;
import com.rendador.ViewListener;
import com.rendador.TaggedView;

import java.io.Serializable;
import java.util.ArrayList;

public class GameTaskDetailFragment extends LoadingFragment implements DataObserver, TaskActionListener {
    private RecyclerView recyclerView;
    /**
     * Inflated once in initView and reused as the adapter's header row, so whatever bindItem
     * writes into it appears at the top of the list.
     */
    private View headerView;
    /**
     * Carries the app, its URL, the source code, the activity and a bind listener as view tags set
     * in bindItem.
     */
    private DownloadWithIconProgressBar downloadButton;
    private GameTaskPresenterContract presenter;
    /**
     * Null until bindItem runs; onDataChanged and updateDownloadButton do nothing while it is
     * null.
     */
    private App app;

    public static GameTaskDetailFragment newInstance(Bundle bundle) {
        GameTaskDetailFragment fragment = new GameTaskDetailFragment();
        // A null bundle leaves the fragment without arguments, and initView then returns before
        // loading anything.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected void initView(LayoutInflater oInflater, View view, Bundle bundle) {
        if (oInflater == null)
            return;
        View root = inflateView(oInflater, R.layout.fragment_game_task_detail, (ViewGroup) view);
        recyclerView = (RecyclerView) root.findViewById(R.id.rlv_task);
        downloadButton = (DownloadWithIconProgressBar) root.findViewById(R.id.btn_download);
        // Inflated without a parent because the header provider in bindItem attaches it to the
        // list later.
        headerView = oInflater.inflate(R.layout.layout_game_task_detail_header, null);
        headerView.findViewById(R.id.layoutCoin).setVisibility(View.GONE);
        Bundle arg = getArguments();
        if (arg == null) {
            return;
        }
        // The -1 default means a missing id falls into the local-item branch, as does 0 or any
        // negative id.
        final int softId = arg.getInt("key_soft_id", -1);
        if (softId > 0) {
            presenter = new GameTaskPresenter(this);
            presenter.loadGameTask(softId);
            // Retrying reloads the same id and shows the fetching state first.
            setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFetching();
                    presenter.loadGameTask(softId);
                }
            });
        } else {
            Serializable dataObj = arg.getSerializable("DATA");
            GameTaskInfo.GameTaskItem item = dataObj instanceof GameTaskInfo.GameTaskItem
                    ? (GameTaskInfo.GameTaskItem) dataObj : null;
            if (item == null || item.softInfo == null)
                return;
            // "mPosition" defaults to 0, so the stat names end in "_0" when no position is passed;
            // position 3 gives "xq_game_onlinegame_download_3".
            int index = arg.getInt("mPosition", 0);
            bindItem(item, 129,
                    "xq_game_onlinegame_download_" + index,
                    "xq_game_onlinegame_click",
                    "xq_game_onlinegame_appdetaildownload_" + index);
        }
    }

    /**
     * Listener callback that switches the fragment to its load-failure view, from which the retry
     * listener set in initView can reload.
     */
    @Override
    public void onTaskRefresh() {
        if (!isAdded())
            return;
        showLoadFail();
    }

    @Override
    public void onTaskClick(GameTaskInfo.GameTaskItem item) {
        if (!isAdded() || item == null || item.softInfo == null) {
            return;
        }
        // Binds with source 137 and the special-game stat names; the local-item path in initView
        // uses 129 and position-suffixed names instead.
        bindItem(item, 137,
                "xq_specialgame_download",
                "xq_specialgame_detailclick",
                "xq_specialgame_appdetaildownload");
        StatisticReporter.onEvent("xq_specialgame_detailshow");
    }

    /**
     * Only three events recalculate the button: a Pair whose first element is "pref.app.install",
     * or the strings "pref.add.new.download" and "update_status_change"; every other event is
     * ignored.
     */
    @Override
    public void onDataChanged(DataEvent dataEvent, Object data) {
        if (!isAdded() || app == null) {
            return;
        }
        if (data instanceof Pair) {
            if ("pref.app.install".equals(((Pair) data).first)) {
                updateDownloadButton();
            }
        } else if (data instanceof String) {
            if ("pref.add.new.download".equals(data)) {
                updateDownloadButton();
            } else if ("update_status_change".equals(data)) {
                updateDownloadButton();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataCenter.getInstance().unregisterObserver(this);
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * fromWhere goes into the detail intent and the button's source tag; downloadStat is reported
     * when the button binds the download label, clickStat when the header is tapped, and
     * detailStat is passed to DetailActivity as "clicktoevent".
     */
    private void bindItem(final GameTaskInfo.GameTaskItem item, final int fromWhere,final String downloadStat, final String clickStat, final String detailStat) {
        if (!isAdded() || item == null || item.softInfo == null) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Each call replaces the App shared by the header click, the button tags and
        // updateDownloadButton.
        app = new AppConverter2().convert(item.softInfo);
        // The holder wraps the header's app-info layout so GameTaskListViewBinder fills it the
        // same way it fills a list row.
        final GameTaskListViewBinder.ViewHolder holder = new GameTaskListViewBinder.ViewHolder(headerView.findViewById(R.id.layAppInfo));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, DetailActivity.class)
                        .putExtra(App.class.getSimpleName(), app)
                        .putExtra("from_where", fromWhere)
                        .putExtra("clicktoevent", detailStat);
                startActivity(intent);
                StatisticReporter.onEvent(clickStat);
            }
        });
        // 绑定应用信息
        GameTaskListViewBinder binder = new GameTaskListViewBinder(null);
        binder.onBindViewHolder(holder, 0, item);
        // An adapter is always set, so the header holding the app info reaches the list even
        // when there are no subtasks.
            // 绑定子任务信息
            MultiTypeAdapter adapter = new MultiTypeAdapter(item.taskDetailList != null
                    ? item.taskDetailList : new ArrayList<GameTaskInfo.TaskDetailInfo>());
            //noinspection WrongConstant
            adapter.register(GameTaskInfo.TaskDetailInfo.class)
                    .to(new GameTaskDetailViewCommonBinder(), new GameTaskDetailViewRechargeBinder())
                    .withSelector(new ItemTypeSelector<GameTaskInfo.TaskDetailInfo>() {
                        @NonNull
                        @Override
                        public Class<? extends ItemBinder<GameTaskInfo.TaskDetailInfo, ?, ?>> selectBinder(@NonNull GameTaskInfo.TaskDetailInfo data) {
                            // Task type 3 goes to the recharge binder; every other type, including
                            // unknown ones, uses the common binder.
                            if (data.taskType == 3) {
                                return GameTaskDetailViewRechargeBinder.class;
                            } else {
                                return GameTaskDetailViewCommonBinder.class;
                            }
                        }
                    });
            // The provider hands back the same headerView instance that bindItem just filled.
            adapter.addHeader(new HeaderViewProvider() {
                @Override
                protected View onCreateHeaderView(LayoutInflater oInflater, ViewGroup viewGroup) {
                    return headerView;
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);
        downloadButton.setTag(R.id.download_item, app);
        downloadButton.setTag(R.id.download_url, app.url);
        downloadButton.setTag(R.id.download_source, fromWhere);
        ViewUtils2.setActivityTag(downloadButton, R.id.hold_activty, activity);
        // Reports downloadStat only when the bound text equals the given label; other labels
        // report nothing.
        downloadButton.setTag(R.id.download_result_click, new ViewListener() {
            @Override
            public void onViewBound(View itemView, int position, String text) {
                if ("\u4e0b\u8f7d".equals(text)) {
                    StatisticReporter.onEvent(downloadStat);
                }
            }

            @Override
            public void onAction() {
    
            }
                });
        // The button is registered only after all its tags are set, and its state is then computed
        // right away instead of waiting for the first data event.
        DownloadManager2.getInstance().registerView(downloadButton);
        updateDownloadButton();
        // Registering after app is assigned means onDataChanged's null check passes from here on.
        DataCenter.getInstance().registerObserver(this);
        showTopicLoaded();
    }

    /**
     * An existing download task for the app's URL takes over the button and the activity. Only
     * when there is no task is the label chosen here, in this order: update available, then
     * installed (open, or update if the installed record has one), else download with its progress
     * reset.
     */
    private void updateDownloadButton() {
        if (!isAdded() || app == null)
            return;
        DownloadTask mTask = DownloadManager2.getInstance().getTask(app.url);
        if (mTask != null) {
            mTask.attachViews(new TaggedView[]{downloadButton});
            mTask.attachActivity(getActivity());
        } else {
            downloadButton.setEnabled(true);
            if (DataCenter.getInstance().getAppStateManager().hasUpdate(app.packageName)) {
                downloadButton.setButtonState(true, getString(R.string.detail_update),
                        R.color.detail_before_download, R.drawable.bg_shape_solid_blue, 0, true);
            } else if (DataCenter.getInstance().getAppStateManager().isInstalled(app.packageName)) {
                InstalledApp mInstalledApp = DataCenter.getInstance().getInstalledApp(app.packageName);
                // A missing installed record leaves the button enabled with whatever label it
                // already had.
                if (mInstalledApp == null)
                    return;
                if (DataCenter.getInstance().getAppStateManager().hasUpdate(mInstalledApp.packageName)) {
                    downloadButton.setButtonState(true, getString(R.string.detail_update),
                            R.color.detail_before_download, R.drawable.bg_shape_solid_blue, 0, true);
                } else {
                    downloadButton.setButtonState(true, getString(R.string.detail_open),
                            R.color.main_blue, R.drawable.bg_detail_shape_blue, 0, true);
                }
            } else {
                downloadButton.setButtonState(true, getString(R.string.detail_download),
                        R.color.detail_before_download, R.drawable.bg_shape_solid_blue, 0, false);
                // Clears any progress left on the button from an earlier task.
                downloadButton.resetProgress();
            }
        }
    }

    /**
     * True for exactly the two source codes that bindItem receives: 129 from the local-item path
     * and 137 from onTaskClick.
     */
    public static boolean isSpecialGameSource(int fromWhere) {
        return fromWhere == 129 ||
                fromWhere == 137;
    }
}
