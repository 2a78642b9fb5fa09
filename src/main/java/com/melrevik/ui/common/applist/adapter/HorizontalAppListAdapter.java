/*
 * An abstract base for horizontal app rows. It owns a private copy of the App list, statistic
 * prefixes and suffix, a source value and the game-style flag, all set through chainable setters.
 * Subclasses supply holder creation and binding; onBindViewHolder routes to them and logs any
 * failure. bindDownloadButton tags the button with the app, url, statistics and activity,
 * registers it with the download manager, and then either attaches an existing task or sets an
 * update, open or download label from install state. As a data-center observer it redraws all rows
 * on install, removal, upgrade and download events.
 */
package com.melrevik.ui.common.applist.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.melrevik.ui.widget.download.DownloadProgressBtn;
import com.melrevik.util.ActivityUtils;
import com.melrevik.util.ViewUtils2;
import com.rendador.TaggedView;
import com.rendador.ViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表适配器的基类
 *
 */

public abstract class HorizontalAppListAdapter<VH extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder> extends RecyclerViewPlus.HeaderFooterItemAdapter implements DataObserver {

    protected List<App> apps;
    protected Activity activity;
    protected String clickStatPrefix;
    protected String downloadStatPrefix;
    protected DataCenter dataCenter;
    protected boolean showOnlineTime = false;
    protected String statSuffix;
    /**
     * Stays -1 until setSource is called. It is passed to the detail screen by subclasses and set
     * on the download button.
     */
    protected int source = -1;
    private DownloadManager2 downloadManager;

    public HorizontalAppListAdapter(Activity activity, List<App> apps) {
        this.apps = new ArrayList<>();
        this.apps.addAll(apps);
        this.activity = activity;
        this.downloadManager = DownloadManager2.getInstance();
        this.dataCenter = DataCenter.getInstance();
        // Registration starts with construction. onDataChanged checks the activity before acting
        // on any later event.
        this.dataCenter.registerObserver(this);
    }

    /**
     * Returns the raw type, so chained calls lose the holder type parameter.
     */
    public HorizontalAppListAdapter setClickStatPrefix(String clickStatPrefix) {
        this.clickStatPrefix = clickStatPrefix;
        return this;
    }

    public HorizontalAppListAdapter setDownloadStatPrefix(String subString) {
        this.downloadStatPrefix = subString;
        return this;
    }


    public void setApps(List<App> apps) {
        this.apps.clear();
        this.apps.addAll(apps);
        notifyDataSetChanged();
    }

    public HorizontalAppListAdapter setStatSuffix(String statSuffix) {
        this.statSuffix = statSuffix;
        return this;
    }

    public HorizontalAppListAdapter setSource(int source) {
        this.source = source;
        return this;
    }

    public HorizontalAppListAdapter setGameStyle(boolean showOnlineTime) {
        this.showOnlineTime = showOnlineTime;
        return this;
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    protected void onBindViewHolder(RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder holder, int position) {
        try {
            // Unchecked cast: a holder of another type throws ClassCastException. That exception
            // is caught below along with any bind error, so one bad row is logged and left as it
            // is instead of stopping the list.
            bindItemViewHolder((VH) holder, position);
        } catch (Throwable throwable) {
            Log.e("HorizontalAppListAdapter", "bindItemViewHolder failed at position " + position, throwable);
        }
    }

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(VH viewHodler, final int position);


    protected void bindDownloadButton(final DownloadProgressBtn btn, final ImageView imageView, final App appInfo) {
        // Returns without touching the button when the app or icon view is missing, so a reused
        // button keeps its earlier tags.
        if (btn == null) {
            return;
        }
        if (appInfo == null || imageView == null) {
            return;
        }
        //绑定当前activity
        ViewUtils2.bindActivity(btn, R.id.hold_activty, this.activity);

        //绑定数据
        btn.setTag(R.id.download_item, appInfo);
        btn.setTag(R.id.download_url, appInfo.url);
        //绑定统计信息
        btn.setTag(R.id.download_from_soft_module, "softModuleTopic");

        // Callback stored on the button. onViewBound reports only when the status text equals the
        // literal download label, using the click scheme: prefix "d_", suffix "s" and position 4
        // give "d_s_4". onAction flies the icon to downloads only when the activity is
        // HomeTabActivity.
        btn.setTag(R.id.download_result_click, new ViewListener() {
            @Override
            public void onViewBound(View view, int position, String status) {
                if (!TextUtils.isEmpty(status) && "下载".equals(status)) {
                    if (TextUtils.isEmpty(statSuffix))
                        StatisticReporter.report(downloadStatPrefix + position);
                    else {
                        StatisticReporter.report(downloadStatPrefix + statSuffix + "_" + position);
                    }
                }
            }

            @Override
            public void onAction() {
                if (activity instanceof HomeTabActivity) {
                    ((HomeTabActivity) activity).flyIconToDownloads(imageView, appInfo.icon);
                }
            }
        });
        btn.setTag(R.id.download_source, source);
        downloadManager.registerButton(btn);
        DownloadTask task =
                downloadManager.getTask(appInfo.url);

        // An existing task takes over the button and gets the activity. Otherwise the label comes
        // from install state, with update checked before installed, so an installed app with an
        // update shows Update.
        if (task != null) {
            task.attachViews(btn);
            task.attachContext(activity);
        } else {

            if (dataCenter.getAppInfoManager().hasUpdate(appInfo.packageName)) {
                btn.updateButton(true, AppContext.getContext().getString(R.string.update), R.color.color_new_blue, R.drawable.bg_horizontal_list_shape_blue, 0, true);
            } else if (dataCenter.getAppInfoManager().isInstalled(appInfo.packageName)) {
                btn.updateButton(true, AppContext.getContext().getString(R.string.detail_open), R.color.color_new_blue, R.drawable.bg_horizontal_list_shape_blue, 0, true);
            } else {
                btn.updateButton(true, AppContext.getContext().getString(R.string.detail_download), R.color.color_new_blue, R.drawable.bg_horizontal_list_shape_blue, 0, false);
            }
            // Only the no-task branch enables the button here; with a task, its state is left to
            // the task.
            btn.setEnabled(true);
        }
    }


    @Override
    public void onDataChanged(DataEvent event, Object data) {
        // Events arriving after the activity becomes unavailable are ignored.
        if (ActivityUtils.isUnavailable(activity)) {
            return;
        }
        if (data instanceof Pair) {
            Pair pair = (Pair) data;

            // Pair.first is compared with equals and no cast, so non-string keys simply fail to
            // match.
            if (pair.first.equals("pref.app.install") || pair.first.equals("pref.app.remove")) {//安装应用
                notifyDataSetChanged();

            } else if (pair.first.equals("pref.upgrade.num")) {//检测更新

                notifyDataSetChanged();
            }
        } else if (data instanceof String) {
            if ("pref.add.new.download".equals(data)) {
                notifyDataSetChanged();
            } else if ("pref.download.load.completed".equals(data)) {
                notifyDataSetChanged();
            }
        }
    }
}
