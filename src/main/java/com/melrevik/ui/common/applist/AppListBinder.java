package com.melrevik.ui.common.applist;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.common.applist.viewbinder.AppListViewBinder;
import com.melrevik.ui.common.applist.viewbinder.AppListViewHolder;
import com.melrevik.util.ViewUtils2;
import com.rendador.ChannelUtil;
import com.rendador.CircleImageLoader;
import com.rendador.ItemClickListener;
import com.rendador.ViewListener;

/**
 * Binds an {@link App} to an {@link AppListViewHolder} outside the multi-type lists: texts, icon,
 * the download button's tags and registration, and the live download task's views.
 */
public class AppListBinder {
    private final Activity activity;
    private final DataCenter dataCenter;
    private final DownloadManager2 downloadManager;
    private View.OnClickListener itemClickListener;
    private ItemClickListener downloadClickListener;
    private ViewListener viewListener;
    private int source;

    public AppListBinder(Activity activity) {
        this.activity = activity;
        this.dataCenter = DataCenter.getInstance(activity.getApplicationContext());
        this.downloadManager = DownloadManager2.getInstance(activity.getApplicationContext());
    }

    /**
     * Sets the listener of row clicks. The clicked row carries its App as the
     * R.id.download_item tag and its position as R.id.download_position.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Sets the listener told the row position when a row's download starts.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.downloadClickListener = listener;
    }

    /**
     * Sets a listener that replaces the default download-click handling of every bound row.
     */
    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * Sets the download source code tagged on the download buttons bound from now on.
     */
    public void setSource(int source) {
        this.source = source;
    }

    /**
     * @param position         row position in the list
     * @param absolutePosition position tagged on the row and its button for statistics
     * @param downloadEventPrefix prefix of the event reported, with the 1-based position, when
     *                         the row's download starts; null or empty reports nothing
     */
    public void bind(AppListViewHolder holder, final App app, final int position, int absolutePosition,
            final String downloadEventPrefix) {
        if (holder == null || app == null) {
            return;
        }
        CircleImageLoader.loadCircleImage(activity, holder.iconView, app.icon, app.gifLogo);
        AppListViewBinder.setLabelImage(app.recomIco, holder.recommendIconView);
        holder.titleView.setText(app.title);
        if (!TextUtils.isEmpty(app.sLabel)) {
            holder.labelView.setText(app.sLabel);
            holder.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }
        holder.giftLabelView.setVisibility(app.giftTotal > 0 ? View.VISIBLE : View.GONE);
        holder.sizeText.setText(app.fileLength);
        holder.downloadCountView.setText(ChannelUtil.formatDownloadCount(app.totalDowns, app.type_id));
        if (TextUtils.isEmpty(app.oneword)) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setText(app.oneword);
            holder.descView.setVisibility(View.VISIBLE);
        }

        holder.downloadButton.setTag(R.id.download_item, app);
        holder.downloadButton.setTag(R.id.download_position, absolutePosition);
        holder.downloadButton.setTag(R.id.download_url, app.url);
        holder.downloadButton.setTag(R.id.download_source, source);
        holder.progressView.setTag(R.id.download_url, app.url);
        holder.leftTimeView.setTag(R.id.download_url, app.url);
        holder.downloadCountLayout.setTag(R.id.download_url, app.url);
        holder.downloadSpeedLayout.setTag(R.id.download_url, app.url);
        holder.downloadSizeView.setTag(R.id.download_url, app.url);
        holder.speedView.setTag(R.id.download_url, app.url);
        if (viewListener != null) {
            holder.downloadButton.setTag(R.id.download_result_click, viewListener);
        } else {
            holder.downloadButton.setTag(R.id.download_result_click, new ViewListener() {
                @Override
                public void onViewBound(View view, int result, String buttonText) {
                    // Only a click that starts a download counts.
                    if (!"下载".equals(buttonText)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(downloadEventPrefix)) {
                        StatisticReporter.report(downloadEventPrefix + (result + 1));
                    }
                    if (downloadClickListener != null) {
                        downloadClickListener.onItemClick(position);
                    }
                }

                @Override
                public void onAction() {
                }
            });
        }
        ViewUtils2.bindHoldActivity(holder.downloadButton, R.id.hold_activty, activity);
        // The button must be registered after all its tags are set.
        downloadManager.registerButton(holder.downloadButton);

        holder.itemView.setTag(R.id.download_item, app);
        holder.itemView.setTag(R.id.download_position, absolutePosition);
        holder.itemView.setOnClickListener(itemClickListener);

        DownloadTask task = downloadManager.getTask(app.url);
        if (task != null) {
            task.bindViews(holder.progressView, holder.downloadButton, holder.downloadCountLayout,
                    holder.downloadSpeedLayout, holder.downloadSizeView, holder.speedView, holder.leftTimeView);
            task.bindActivity(activity);
        } else {
            // A recycled row may still show another app's download state.
            holder.signatureView.setVisibility(View.GONE);
            if (dataCenter.getPackageStatus().isInstalled(app.packageName)) {
                holder.downloadButton.setText(R.string.update);
                InstalledApp installedApp = dataCenter.getInstalledApp(app.packageName);
                boolean signatureAllowed = TextUtils.isEmpty(app.certMd5) || installedApp == null
                        || installedApp.signatures.contains(app.certMd5);
                holder.signatureView.setVisibility(signatureAllowed ? View.GONE : View.VISIBLE);
            } else if (dataCenter.getPackageStatus().isDownloading(app.packageName)) {
                holder.downloadButton.setText(R.string.download_start);
            } else {
                holder.downloadButton.setText(R.string.appstore_download);
            }
            holder.downloadButton.setStyle(101);
            holder.downloadButton.setEnabled(true);
            holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.progressView.setVisibility(View.GONE);
            holder.downloadCountLayout.setVisibility(View.VISIBLE);
            holder.downloadSpeedLayout.setVisibility(View.GONE);
        }
    }
}
