/*
 * Binds a topic entry that pairs a banner, title and description with one featured app and its
 * download controls into a recycled list row. onCreateViewHolder passes the binder's callback,
 * list type and activity to the holder, whose constructor wires the two click areas. bind fills
 * the views and tags the download views with the app and its URL. It registers the button, then
 * either lets an existing download task drive those views or sets an idle button from the data
 * center's observer. The click handlers read back the holder fields and tags that bind writes, so
 * they act on the most recently bound topic.
 */
package com.melrevik.ui.common.applist.viewbinder;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.TopicItem;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.home.common.HomeCallback;
import com.melrevik.ui.topic.TopicLauncher;
import com.melrevik.ui.widget.download.DownloadCountLayout;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.ui.widget.download.DownloadSpeedLayout;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.ui.widget.download.SizeView;
import com.melrevik.ui.widget.download.SpeedView;
import com.melrevik.util.ViewUtils2;
import com.rendador.ViewListener;

public class SingleAppTopicViewBinder extends AppListViewBinder2<TopicItem, SingleAppTopicViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        View imageRoot = inflater.inflate(R.layout.list_topic_item_singleapp, parent, false);
        return new ViewHolder(imageRoot, homeCallback, listType, activity);
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, int position, @NonNull final TopicItem topicItem) {
        // A null holder or topic returns at once and leaves the row's views as they were.
        if (holder == null || topicItem == null) {
            return;

        }
        holder.topicTitle.setText(topicItem.title);
        holder.topicContent.setText(topicItem.desc);
        holder.topicBanner.setImageURI(UriUtil.parseUriOrNull(topicItem.banner_img_url));

        App app = topicItem.softInfo;
        if (!TextUtils.isEmpty(app.extraInfo)) {
            // A non-empty extraInfo is reported as an exposure with this binder as owner; an empty
            // one sends no exposure report.
            logger.reportExposureForOwner(app.extraInfo, this);
        }
        holder.appIcon.setImageURI(UriUtil.parseUriOrNull(app.icon));
        holder.appTitle.setText(app.title);
        holder.appTitle.requestLayout();
        holder.sizeText.setText(app.fileLength);
        String packageName = app.packageName;
        // The constructor's click handlers read these holder fields, so each bind must refresh
        // them; position and adapterPosition both receive the bind position.
        holder.topicItem = topicItem;
        holder.position = position;
        holder.adapterPosition = position;
        holder.versionCode = app.versionCode;
        holder.packageName = packageName;

        // The button carries the App, its row position, its URL and, below, the list type as tags.
        // The progress view, count layout, speed layout, size view and speed view all get the same
        // URL under download_url, so every view handed to a download task is keyed by one URL.
        holder.downloadButton.setTag(R.id.download_item, app);
        holder.downloadButton.setTag(R.id.download_position, position);
        holder.downloadButton.setTag(R.id.download_url, app.url);
        holder.progressView.setTag(R.id.download_url, app.url);
        holder.sizeDownloadCountLayout.setTag(R.id.download_url, app.url);
        holder.downloadSpeedLayout.setTag(R.id.download_url, app.url);
        holder.downloadSizeView.setTag(R.id.download_url, app.url);
        holder.speedView.setTag(R.id.download_url, app.url);
        holder.downloadButton.setTag(R.id.download_source, listType);
        ViewUtils2.bindHoldActivity(holder.downloadButton, R.id.hold_activty, activity);
        // The button is registered with the download manager only after its item, position, URL,
        // source and activity tags are in place.
        downloadManager.registerButton(holder.downloadButton);

        // topicLayout holds the holder as its plain tag plus the position and the TopicItem.
        // appLayout holds the holder, the position and the App, and its click handler depends on
        // that App tag.
        holder.topicLayout.setTag(holder);
        holder.topicLayout.setTag(R.id.download_position, position);
        holder.topicLayout.setTag(R.id.download_item, topicItem);
        holder.appLayout.setTag(holder);
        holder.appLayout.setTag(R.id.download_position, position);
        holder.appLayout.setTag(R.id.download_item, app);

        // Clearing the result-click listener first keeps a recycled button from reusing a listener
        // made for an earlier row; only the plain download state below installs a new one.
        holder.downloadButton.setTag(R.id.download_result_click, null);
        DownloadTask downloadTask = downloadManager.getTask(app.url);
        // With a live task for this URL, the task drives all six download views and gets the
        // activity. Otherwise the idle label is chosen in this order: update available, download
        // already started, then plain download.
        if (null != downloadTask) {
            downloadTask.bindViews(holder.progressView, holder.downloadButton, holder.sizeDownloadCountLayout, holder.downloadSpeedLayout, holder.downloadSizeView, holder.speedView);
            downloadTask.bindActivity(activity);
        } else {
            if (dataCenter.getObserver().hasUpdate(app.packageName)) {
                holder.downloadButton.setText(R.string.update);
            } else if (dataCenter.getObserver().isDownloadStarted(app.packageName)) {
                holder.downloadButton.setText(R.string.download_start);
            } else {
                holder.downloadButton.setText(R.string.appstore_download);
                // The listener reports a topic-specific event only when the result equals the
                // literal string checked below. onAction calls flyIconToDownloads with the icon
                // view and icon URL only when the binder's activity is a HomeTabActivity.
                holder.downloadButton.setTag(R.id.download_result_click, new ViewListener() {
                    @Override
                    public void onViewBound(View v, int task, String result) {
                        if (!TextUtils.isEmpty(result)) {
                            if ("下载".equals(result)) {
                                StatisticReporter.report("zhuanti_waixian_download_" + topicItem.topicId);
                            }
                        }
                    }

                    @Override
                    public void onAction() {
                        if (activity instanceof HomeTabActivity) {
                            ((HomeTabActivity) activity).flyIconToDownloads(holder.appIcon, app.icon);
                        }
                    }
                });
            }
            // The idle state is reset explicitly because a recycled holder may still show the
            // progress bar, speed layout or button style left by a row with an active task; the
            // size/count layout is shown in their place.
            holder.downloadButton.setStyle(101);
            holder.downloadButton.setEnabled(true);
            holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.progressView.setVisibility(View.GONE);
            holder.sizeDownloadCountLayout.setVisibility(View.VISIBLE);
            holder.downloadSpeedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's views and carries the topic, package, positions and version code last
     * written by bind, which its click listeners read at click time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public DownloadProgressView progressView;
        public RelativeLayout topicLayout;
        public RelativeLayout appLayout;
        public DownloadCountLayout sizeDownloadCountLayout;
        public DownloadSpeedLayout downloadSpeedLayout;

        public TextView topicTitle;
        public TextView topicContent;
        public ImageView topicBanner;

        public ImageView appIcon;
        public TextView appTitle;
        public TextView sizeText;
        public DownloadStatusView downloadButton;
        public SizeView downloadSizeView;
        public SpeedView speedView;
        public TopicItem topicItem;
        public String packageName;
        public int position;
        public int adapterPosition;
        public int versionCode;
        /**
         * Context for the click handlers; fromWhere is the binder's list type and becomes the
         * from_where extra.
         */
        private HomeCallback homeCallback;
        private int fromWhere;
        private Activity activity;

        public ViewHolder(View root, final HomeCallback homeCallback, int fromWhere, Activity activity) {
            super(root);

            topicLayout = (RelativeLayout) root.findViewById(R.id.topic_layout);
            topicBanner = (ImageView) root.findViewById(R.id.topic_banner);
            topicTitle = (TextView) root.findViewById(R.id.tv_topic_title);
            topicContent = (TextView) root.findViewById(R.id.tv_topic_content);

            appLayout = (RelativeLayout) root.findViewById(R.id.app_layout);
            downloadButton = (DownloadStatusView) root.findViewById(R.id.tv_download);
            appIcon = (ImageView) root.findViewById(R.id.iv_app_icon);
            appTitle = (TextView) root.findViewById(R.id.tv_title);
            sizeDownloadCountLayout = (DownloadCountLayout) root.findViewById(R.id.rl_size_download_count);
            sizeText = (TextView) root.findViewById(R.id.tv_size);
            downloadSpeedLayout = (DownloadSpeedLayout) root.findViewById(R.id.ll_download_size_speed);
            downloadSizeView = (SizeView) root.findViewById(R.id.tv_download_size);
            speedView = (SpeedView) root.findViewById(R.id.tv_speed);
            progressView = (DownloadProgressView) root.findViewById(R.id.pb_progress);

            this.homeCallback = homeCallback;
            this.fromWhere = fromWhere;
            this.activity = activity;
            // With no activity, no click listeners are attached, so both areas of the row do
            // nothing when tapped.
            if (this.activity == null) {
                return;
            }
            topicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // topicItem here is the holder field, so the click acts on whichever topic was
                    // bound last, not on the one present when the listener was created.
                    TopicLauncher.shareTopic(ViewHolder.this.activity, topicItem, null);
                    StatisticReporter.report("zhuanti_waixian_content_" + topicItem.topicId);
                }
            });

            appLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The App comes from the download_item tag that bind sets on appLayout; a
                    // missing or non-App tag ends the click without navigation.
                    Object o = v.getTag(R.id.download_item);
                    if (o == null || !(o instanceof App)) {
                        return;
                    }
                    App app = (App) o;

                    // The detail screen gets the App keyed by its class simple name, the
                    // callback's list type as type, the bound position and from_where. When a
                    // topic is bound, a detail event is reported first and its topicId is added to
                    // the intent.
                    Intent intent = new Intent(ViewHolder.this.activity, DetailActivity.class);
                    intent.putExtra(App.class.getSimpleName(), app)
                            .putExtra("type", ViewHolder.this.homeCallback.listType)
                            .putExtra("position", ViewHolder.this.position);

                    if (topicItem != null) {
                            StatisticReporter.report("zhuanti_waixian_detail_" + topicItem.topicId);
                        intent.putExtra("topicId", topicItem.topicId);
                    }
                    intent.putExtra("from_where", ViewHolder.this.fromWhere);
                    ViewHolder.this.activity.startActivity(intent);
                }
            });
        }
    }

}
