/*
 * Shows a surge ranking whose first three apps fill a header with three slots: index 0 in the
 * middle, 1 on the left and 2 on the right, each with an icon, name, download count and live
 * download status. getHeaderView must run before any data is bound. It finds the header views and,
 * through showXqEntrance, gets the DataCenter and DownloadManager2 and registers this fragment as
 * an observer. Loaded pages are appended to apps and bound into the header. Later install, remove,
 * upgrade and download events from DataCenter rebind all three slots, until onDestroy removes the
 * observer.
 */
package com.melrevik.ui.home.rank;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.melrevik.R;
import com.melrevik.data.http.model.XQEntranceEntity;
import com.melrevik.data.model.ActItem;
import com.melrevik.data.model.App;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.common.applist.FloatingActAppListFragment;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.home.common.HomeCallback;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.ui.widget.download.IntroduceView2;
import com.melrevik.util.ViewUtils2;
import com.melrevik.util.log.AdExposureReporter;
import com.rendador.AppListPager;
import com.rendador.AppResultPage;
import com.rendador.DownloadCountFormatter;
import com.rendador.PagedListPresenter;
import com.rendador.ResultPage;
import com.rendador.ViewListener;

import java.util.ArrayList;
import java.util.List;

public class SurgeListFragment extends FloatingActAppListFragment implements DataObserver {

    /**
     * Filled by onSurgeDataLoaded. The header slots read indexes 0 to 2, and header clicks index
     * into it by slot.
     */
    private List<App> apps = new ArrayList<>();


    private ImageView midIcon, leftIcon, rightIcon;
    private TextView midName, leftName, rightName;
    /**
     * Three-element arrays indexed by slot (0 middle, 1 left, 2 right); they stay null until
     * bindHeaderViews runs.
     */
    private IntroduceView2[] downloadTimesViews;
    private DownloadProgressView[] progressBars;
    private DownloadStatusView[] statusViews;
    /**
     * Both are set in showXqEntrance and used by bindAppItem, so the header has to be built before
     * any app is bound.
     */
    private DataCenter dataCenter;
    private DownloadManager2 downloadManager;

    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps each icon holder to its slot index, which is also its index in apps.
            switch (v.getId()) {
                case R.id.ll_app_icon_holder_mid:
                    isSpecialSource(0);
                    break;
                case R.id.ll_app_icon_holder_left:
                    isSpecialSource(1);
                    break;
                case R.id.ll_app_icon_holder_right:
                    isSpecialSource(2);
                    break;
            }
        }
    };

    @Override
    protected void onResultLoaded(ResultPage result) {
        onSurgeDataLoaded((AppResultPage) result);
    }

    @Override
    protected PagedListPresenter createPresenter() {
        return addScrollListener();
    }

    @Override
    public int getListType() {
        return 5;
    }

    @Override
    public View getHeaderView() {
        // Inflated against recyclerView without attaching to it, so the root layout params are
        // kept.
        View view = getActivity().getLayoutInflater().inflate(R.layout.recommend_leaderboard_header_view, recyclerView, false);
        bindHeaderViews(view);
        // Runs after the views are found, so a DataCenter event can never reach
        // showActItemEntrance while the view fields are still unset.
        showXqEntrance();
        return view;
    }


    /**
     * 打开头部第 type 个应用的详情页
     */
    private void isSpecialSource(int type) {
        // A click does nothing until at least type + 1 apps have loaded.
        if (apps != null && apps.size() > type) {
            // clicktoevent uses 1-based numbering: tapping the left icon (type 1) appends 2 to
            // clickConfig.clickToEvent, while the position extra stays 0-based at 1.
            startActivity(new Intent(getActivity(), DetailActivity.class).putExtra(App.class.getSimpleName(), apps.get(type)).putExtra("type", "az_bsph").putExtra("position", type).putExtra("from_where", getFromWhere()).putExtra("clicktoevent", clickConfig.clickToEvent + (type + 1)));
            // Reported only when a click prefix is set, using the same 1-based suffix.
            if (!TextUtils.isEmpty(clickConfig.clickEventPrefix)) {
                StatisticReporter.report(clickConfig.clickEventPrefix + (type + 1));
            }
        }
    }

    private void bindHeaderViews(View headerView) {
        if (headerView == null) {
            return;
        } else {
            midIcon = (ImageView) headerView.findViewById(R.id.leaderboard_mid_icon);
            leftIcon = (ImageView) headerView.findViewById(R.id.leaderboard_left_icon);
            rightIcon = (ImageView) headerView.findViewById(R.id.leaderboard_right_icon);
            midName = (TextView) headerView.findViewById(R.id.leaderboard_mid_name);
            leftName = (TextView) headerView.findViewById(R.id.leaderboard_left_name);
            rightName = (TextView) headerView.findViewById(R.id.leaderboard_right_name);
            // All three arrays share slot indexes with apps and with the icon holders.
            downloadTimesViews = new IntroduceView2[3];
            downloadTimesViews[0] = (IntroduceView2) headerView.findViewById(R.id.leaderboard_download_times_0);
            downloadTimesViews[1] = (IntroduceView2) headerView.findViewById(R.id.leaderboard_download_times_1);
            downloadTimesViews[2] = (IntroduceView2) headerView.findViewById(R.id.leaderboard_download_times_2);

            progressBars = new DownloadProgressView[3];
            progressBars[0] = (DownloadProgressView) headerView.findViewById(R.id.pb_progress_0);
            progressBars[1] = (DownloadProgressView) headerView.findViewById(R.id.pb_progress_1);
            progressBars[2] = (DownloadProgressView) headerView.findViewById(R.id.pb_progress_2);
            statusViews = new DownloadStatusView[3];
            statusViews[0] = (DownloadStatusView) headerView.findViewById(R.id.tv_download_0);
            statusViews[1] = (DownloadStatusView) headerView.findViewById(R.id.tv_download_1);
            statusViews[2] = (DownloadStatusView) headerView.findViewById(R.id.tv_download_2);

            // One shared listener serves all three holders and tells them apart by view id.
            headerView.findViewById(R.id.ll_app_icon_holder_mid).setOnClickListener(iconClickListener);
            headerView.findViewById(R.id.ll_app_icon_holder_left).setOnClickListener(iconClickListener);
            headerView.findViewById(R.id.ll_app_icon_holder_right).setOnClickListener(iconClickListener);
        }

    }

    @Override
    protected void initAppBinder() {
        // The base binder is set up first, so the offset is applied to it.
        super.initAppBinder();
        viewBinder.setPositionOffset(3);
    }

    private void bindAppItem(App app, int pos) {
        if (app == null) {
            return;
        }
        if (!TextUtils.isEmpty(app.extraInfo)) {
            // Exposure is reported only for apps that carry extraInfo, with this fragment as the
            // owner.
            AdExposureReporter.getInstance().reportExposureForOwner(app.extraInfo, this);
        }
        // These tags tie each view to the app, its url, its source and its slot, so
        // DownloadManager2 and a DownloadTask can find and update them.
        statusViews[pos].setTag(R.id.download_item, app);
        statusViews[pos].setTag(R.id.download_url, app.url);
        statusViews[pos].setTag(R.id.download_source, getFromWhere());
        statusViews[pos].setTag(R.id.download_position, pos);
        progressBars[pos].setTag(R.id.download_url, app.url);
        downloadTimesViews[pos].setTag(R.id.download_url, app.url);
        ViewUtils2.setHoldActivity(statusViews[pos], R.id.hold_activty, getActivity());
        downloadManager.bindStatusView(statusViews[pos]);
        // When a task already exists for this url, it takes over the status, progress and count
        // views and the activity.
        DownloadTask task = downloadManager.getTask(app.url);
        if (task != null) {
            task.bindViews(statusViews[pos], progressBars[pos], downloadTimesViews[pos]);
            task.bindActivity(this.getActivity());
        } else {
            // With no task, the text comes from the DataCenter app state, checked in order:
            // updatable, then downloading, then plain download; the first match wins.
            if (dataCenter.getAppState().isUpdatable(app.packageName)) {
                statusViews[pos].setText(R.string.update);
            } else if (dataCenter.getAppState().isDownloading(app.packageName)) {
                statusViews[pos].setText(R.string.download_start);
            } else {
                // Only the plain-download case gets this listener. It reports downloadEventPrefix
                // plus the 1-based position when the bound text is exactly "下载" and a prefix is
                // set; for example, position 2 gives the suffix 3.
                statusViews[pos].setTag(R.id.download_result_click, new ViewListener() {
                    @Override
                    public void onViewBound(View view, int position, String text) {
                        if (!TextUtils.isEmpty(text) && "下载".equals(text) && !TextUtils.isEmpty(clickConfig.downloadEventPrefix)) {
                            StatisticReporter.report(clickConfig.downloadEventPrefix + (position + 1));
                        }
                    }

                    @Override
                    public void onAction() {

                    }
                });
                statusViews[pos].setText(R.string.appstore_download);
            }
            // In every no-task case the progress bar is hidden and the download count is shown.
            progressBars[pos].setVisibility(View.GONE);
            downloadTimesViews[pos].setVisibility(View.VISIBLE);
            statusViews[pos].setStyle(101);
            statusViews[pos].setEnabled(true);
        }
    }

    protected void onSurgeDataLoaded(AppResultPage page) {
        // Results that arrive after the fragment is detached are dropped.
        if (!isAdded() || apps == null) {
            return;
        }
        // Pages with fewer than three apps are ignored, because the header needs three. Apps are
        // appended, so the header keeps showing the first three ever received.
        if (page != null && page.apps != null && page.apps.size() > 2) {
            apps.addAll(page.apps);
            showActItemEntrance();
        }
    }


    private void showActItemEntrance() {
        // This guard also covers DataCenter events that arrive before any data, since those events
        // call this method too.
        if (apps == null || apps.size() <= 2) {
            return;
        }
        App midApp = apps.get(0);
        App leftApp = apps.get(1);
        App rightApp = apps.get(2);
        midName.setText(midApp.title);
        // The count text is formatted from totalDowns together with type_id.
        downloadTimesViews[0].setText(DownloadCountFormatter.format(midApp.totalDowns, midApp.type_id));
        midIcon.setImageURI(UriUtil.parseUriOrNull(midApp.icon));
        bindAppItem(midApp, 0);

        leftName.setText(leftApp.title);
        downloadTimesViews[1].setText(DownloadCountFormatter.format(leftApp.totalDowns, leftApp.type_id));
        leftIcon.setImageURI(UriUtil.parseUriOrNull(leftApp.icon));
        bindAppItem(leftApp, 1);

        rightName.setText(rightApp.title);
        downloadTimesViews[2].setText(DownloadCountFormatter.format(rightApp.totalDowns, rightApp.type_id));
        rightIcon.setImageURI(UriUtil.parseUriOrNull(rightApp.icon));
        bindAppItem(rightApp, 2);
    }

    private void showXqEntrance() {
        // Uses getActivity, so this must run while the fragment is attached.
        dataCenter = DataCenter.getInstance(getActivity());
        dataCenter.addObserver(this);
        // DownloadManager2 is given the application context rather than the activity.
        downloadManager = DownloadManager2.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public void applyClickEventArgs(HomeCallback args) {
        if (args == null) {
            return;
        }
        // Fixed values for this list; listType matches the "az_bsph" type sent with header clicks.
        args.key = "recommend_hot_data2";
        args.listType = "az_bsph";
        args.showRankNumber = true;
        args.showRank = false;
        args.showRankNumber = true;
        args.clickEventPrefix = "ranking_biaosheng_click_";
        args.downloadEventPrefix = "ranking_biaosheng_download_";
        args.clickToEvent = "ranking_biaosheng_appdetail_download_";
    }

    /**
     * Builds the AppListPager that createPresenter returns, over clickConfig and this fragment.
     */
    protected AppListPager addScrollListener() {
        AppListPager pager = new AppListPager(clickConfig, this);
        return pager;
    }

    /**
     * The entrance and activity callbacks from here on have no effect in this list.
     */
    @Override
    public void hideEntrance(XQEntranceEntity entranceEntity) {

    }

    @Override
    public void hideActItem(ActItem actItem) {

    }

    @Override
    public void showActDetail(ActItem actItem) {

    }

    @Override
    public void showEntranceEmpty() {

    }

    @Override
    public void onDataChanged(DataEvent event, Object data) {
        // Pair events carry a String key in first, and plain String events are the key itself.
        // Install, remove, upgrade-count, new-download and download-completed keys all rebind the
        // header so its status texts refresh; any other key is ignored.
        if (data instanceof Pair) {
            Pair update = (Pair) data;
            if (((String) update.first).equals("pref.app.install") || ((String) update.first).equals("pref.app.remove")) {
                showActItemEntrance();
            } else if (((String) update.first).equals("pref.upgrade.num")) {
                showActItemEntrance();
            }
        } else if (data instanceof String) {
            if ("pref.add.new.download".equals(data)) {
                showActItemEntrance();
            } else if ("pref.download.load.completed".equals(data)) {
                showActItemEntrance();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dataCenter is null when getHeaderView never ran, in which case no observer was
        // registered.
        if (dataCenter != null) {
            dataCenter.removeObserver(this);
        }
    }
}
