/*
 * Binds point-wall app rows: each shows an app's icon, title, size, point reward and one-line
 * intro, plus download controls driven by the shared download manager. bindViewHolder tags every
 * download view with the app's URL so an existing DownloadTask can bind and update them; with no
 * task, the status button is set from the point-wall cache and install state. A listener tagged on
 * the status view saves a cache model or calls the download callback, depending on the label it
 * reports. Row clicks open the detail screen with the App stored in the row's tag.
 */
package com.melrevik.ui.usercenter.view.viewbinder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.common.applist.viewbinder.AppListViewBinder2;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.usercenter.cache.PointWallCache;
import com.melrevik.ui.usercenter.model.PointWallApp;
import com.melrevik.ui.usercenter.model.PointWallDownloadModel;
import com.melrevik.ui.widget.download.DownloadCountLayout;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.ui.widget.download.DownloadSpeedLayout;
import com.melrevik.ui.widget.download.DownloadStatusViewByPointWall;
import com.melrevik.ui.widget.download.LeftTimeView;
import com.melrevik.ui.widget.download.SizeView;
import com.melrevik.ui.widget.download.SpeedView;
import com.melrevik.util.ViewUtils2;
import com.rendador.FrescoLoader;
import com.rendador.ResultCallback2;
import com.rendador.ViewListener;

public class PointWallViewBinder extends AppListViewBinder2<PointWallApp, PointWallViewBinder.ViewHolder> {

    /**
     * Receives sid and package name when a row reports the open-to-get label, so it must be set
     * before such a row is bound.
     */
    private ResultCallback2 downloadCallback;

    @Override
    @NonNull
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    /**
     * Returns this so the call can be chained.
     */
    public PointWallViewBinder setDownloadCallback(ResultCallback2 downloadCallback) {
        this.downloadCallback = downloadCallback;
        return this;
    }

    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.point_wall_app_item, parent, false);
        // listType is handed to the holder so row clicks pass it as from_where.
        return new ViewHolder(itemView, listType);
    }

    @Override
    protected void bindViewHolder(@NonNull ViewHolder holder, int position, @NonNull final PointWallApp pointWallApp) {
        // A row without item or app is left untouched, keeping whatever the recycled holder showed
        // before.
        if (pointWallApp == null || holder == null) {
            return;
        }
        App app = pointWallApp.app;
        if (app == null) {
            return;
        }
        // Exposure is reported only for apps that carry extra info.
        if (!TextUtils.isEmpty(app.extraInfo)) {
            logger.reportExposureForOwner(app.extraInfo, this);
        }

        FrescoLoader.loadThumbnail(holder.iconView, app.icon);
        holder.titleView.setText(app.title);
        holder.sizeText.setText(app.fileLength);
        // A zero reward hides the point label instead of showing 0.
        if (pointWallApp.points != 0) {
            holder.pointView.setText(AppContext.get().getString(R.string.point_wall_app_jifen, pointWallApp.points));
            holder.pointView.setVisibility(View.VISIBLE);
        } else {
            holder.pointView.setVisibility(View.GONE);
        }
        // Scores above 10 are capped at 10.0 on the App object itself, so later reads of it see
        // the cap; a missing or non-numeric mark is caught and left unchanged.
        try {
            if (Double.parseDouble(app.mark) > 10) {
                app.mark = "10.0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(app.oneword)) {
            holder.introduceText.setVisibility(View.GONE);
        } else {
            holder.introduceText.setText(app.oneword);
            holder.introduceText.setVisibility(View.VISIBLE);
        }

        // The holder's click listener reads this field at click time, so it always uses the latest
        // bound position.
        holder.position = position;
        // Every download view gets the URL tag so a task can be matched to the views of its
        // download; the status view also carries the app, position and list type.
        holder.downloadStatusView.setTag(R.id.download_item, app);
        holder.downloadStatusView.setTag(R.id.download_position, position);
        holder.downloadStatusView.setTag(R.id.download_url, app.url);
        holder.progressView.setTag(R.id.download_url, app.url);
        holder.leftTimeView.setTag(R.id.download_url, app.url);
        holder.downloadCountLayout.setTag(R.id.download_url, app.url);
        holder.downloadSpeedLayout.setTag(R.id.download_url, app.url);
        holder.downloadSizeView.setTag(R.id.download_url, app.url);
        holder.speedView.setTag(R.id.download_url, app.url);
        holder.downloadStatusView.setTag(R.id.download_source, listType);
        ViewUtils2.bindHoldActivity(holder.downloadStatusView, R.id.hold_activty, activity);
        // Registered only after its tags are set, since the tags identify which download it shows.
        downloadManager.register(holder.downloadStatusView);

        // The untagged slot holds the App that the holder's click listener reads to fill the
        // detail intent.
        holder.itemView.setTag(app);
        holder.itemView.setTag(R.id.download_position, position);
        holder.itemView.setTag(R.id.download_item, app);
        // onViewBound compares fromType with resource strings: the download label saves a cache
        // model keyed by the sid as text, the open-to-get label calls downloadCallback with sid
        // and package name, and any other label does nothing.
        holder.downloadStatusView.setTag(R.id.download_result_click, new ViewListener() {
            @Override
            public void onAction() {

            }

            @Override
            public void onViewBound(View view, int position, String fromType) {
                if (AppContext.get().getString(R.string.detail_download).equals(fromType)) {
                    PointWallCache.saveModel("" + app.sid, app.packageName, app.sourceFrom, fromType, app.url);
                } else if (AppContext.get().getString(R.string.detail_open_to_get).equals(fromType)) {
                    downloadCallback.onResult("" + app.sid, app.packageName);
                }
            }
        });
        // An existing task takes over all download views; otherwise the row is set to an idle
        // state below.
        DownloadTask task = downloadManager.getTask(app.url);
        if (task != null) {
            task.bindViews(holder.progressView, holder.downloadStatusView,
                    holder.downloadCountLayout, holder.downloadSpeedLayout,
                    holder.downloadSizeView, holder.speedView, holder.leftTimeView);
            task.setActivity(activity);
        } else {
            // A cached status equal to the received label disables the button; otherwise an
            // installed or updating app shows open-to-get if cached so, else open, and any other
            // app shows download, all enabled.
            PointWallDownloadModel pointWallDownloadModel = PointWallCache.loadModel("" + app.sid);
            if (pointWallDownloadModel != null && AppContext.get().getString(R.string.point_has_received).equals(pointWallDownloadModel.status)) {
                holder.downloadStatusView.setText(R.string.point_has_received);
                holder.downloadStatusView.setEnabled(false);
            } else {
                if (dataCenter.getInstance().isInstalled(app.packageName) || dataCenter.getInstance().isUpdating(app.packageName)) {
                    if (pointWallDownloadModel != null && AppContext.get().getString(R.string.detail_open_to_get).equals(pointWallDownloadModel.status)) {
                        holder.downloadStatusView.setText(R.string.detail_open_to_get);
                    } else {
                        holder.downloadStatusView.setText(R.string.detail_open);
                    }
                } else {
                    holder.downloadStatusView.setText(R.string.detail_download);
                }
                holder.downloadStatusView.setEnabled(true);
            }
            // The idle look clears drawables a recycled holder may carry, hides progress and
            // speed, and shows the download count layout.
            holder.downloadStatusView.setStyle(101);
            holder.downloadStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.progressView.setVisibility(View.GONE);
            holder.downloadCountLayout.setVisibility(View.VISIBLE);
            holder.downloadSpeedLayout.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iconView; // 应用icon
        public TextView titleView; // 应用标题
        public TextView pointView;//应用奖励
        public DownloadCountLayout downloadCountLayout; //下载信息
        public TextView sizeText; // 应用文件大小
        public DownloadSpeedLayout downloadSpeedLayout;
        public SizeView downloadSizeView; // 应用下载大小数据
        public SpeedView speedView; // 应用下载速度数据
        public TextView introduceText; // 应用介绍
        public DownloadProgressView progressView; // 下载进度条
        public DownloadStatusViewByPointWall downloadStatusView; // 下载状态View
        public LeftTimeView leftTimeView;

        public int position;

        public ViewHolder(final View itemView, final int listType) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_app_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            pointView = (TextView) itemView.findViewById(R.id.tv_jifen);
            downloadCountLayout = (DownloadCountLayout) itemView.findViewById(R.id.rl_size_download_count);
            sizeText = (TextView) itemView.findViewById(R.id.tv_size);
            downloadSpeedLayout = (DownloadSpeedLayout) itemView.findViewById(R.id.ll_download_size_speed);
            downloadSizeView = (SizeView) itemView.findViewById(R.id.tv_download_size);
            speedView = (SpeedView) itemView.findViewById(R.id.tv_speed);
            introduceText = (TextView) itemView.findViewById(R.id.tv_introduce);
            progressView = (DownloadProgressView) itemView.findViewById(R.id.pb_progress);
            downloadStatusView = (DownloadStatusViewByPointWall) itemView.findViewById(R.id.tv_download);
            leftTimeView = (LeftTimeView) itemView.findViewById(R.id.tv_left_time);

            // Position and the item tag are read when clicked, so the listener follows the latest
            // bind rather than the state at creation.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than an activity.
                    Intent intent = new Intent(AppContext.get(), DetailActivity.class)
                            .putExtra("position", position)
                            .putExtra("from_where", listType)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Object obj = itemView.getTag();
                    // The App extra is added only when the tag holds an App, so a row never bound
                    // opens the detail screen without it.
                    if (obj instanceof App) {
                        intent.putExtra(App.class.getSimpleName(), (App) obj);
                    }
                    AppContext.get().startActivity(intent);
                }
            });
        }
    }
}
