/*
 * Binds a topic entry shown as a banner with one embedded app, its icon, name and a banner-styled
 * download button, into a recycled list row. bind tags the whole container with the App so that a
 * click opens the detail screen, and it registers the download button. An existing download task
 * then drives the button and progress bar; otherwise an idle label is picked from the data
 * center's observer. Click handling is wired once in the holder's constructor and reads the App
 * tag and the holder's topic and position at click time.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.TopicItem;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.home.common.HomeCallback;
import com.melrevik.ui.widget.download.BannerStyleDownloadStatusView;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.util.ViewUtils2;
import com.rendador.FrescoLoader;
import com.rendador.ViewListener;

public class SingleAppWithinBannerTopicViewBinder extends AppListViewBinder2<TopicItem,
        SingleAppWithinBannerTopicViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View imageRoot = inflater.inflate(R.layout.list_topic_item_one_app_within_banner, parent, false);
        return new ViewHolder(imageRoot, homeCallback, listType, activity);
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, int position, @NonNull final TopicItem topicItem) {
        if (holder == null || topicItem == null) {
            return;

        }
        String img_url = topicItem.img_url;
        // The banner is loaded only for a non-empty img_url; with an empty one this bind does not
        // set the image view.
        if (!TextUtils.isEmpty(img_url)) {
            holder.banner.setImageURI(UriUtil.parseUriOrNull(img_url));
        }

        // The row's itemView tag points at its own holder; topicItem and position are the fields
        // the container click reads.
        holder.itemView.setTag(holder);
        holder.topicItem = topicItem;
        holder.position = position;
        // With this tag cleared, a container click on a topic lacking an app finds no App and
        // opens nothing.
        holder.wholeContainer.setTag(R.id.download_item, null);

        App app = topicItem.softInfo;
        // A topic without softInfo skips all app and download binding, and its container keeps the
        // cleared download_item tag from this bind.
        if (app != null) {
            // A non-empty extraInfo is reported as an exposure owned by this binder.
            if (!TextUtils.isEmpty(app.extraInfo)) {
                logger.reportExposureForOwner(app.extraInfo, this);
            }

            // Only the button and the progress bar receive the URL tag, matching the two views
            // handed to a download task below.
            holder.downloadButton.setTag(R.id.download_item, app);
            holder.downloadButton.setTag(R.id.download_position, position);
            holder.downloadButton.setTag(R.id.download_url, app.url);
            holder.progressView.setTag(R.id.download_url, app.url);
            holder.wholeContainer.setTag(R.id.download_position, position);
            holder.wholeContainer.setTag(R.id.download_item, app);
            // Style 102 is set for every app with a topic; the no-task branch later replaces it
            // with style 108.
            holder.downloadButton.setStyle(102);
            holder.downloadButton.setTag(R.id.download_source, listType);
            // Cleared on each bind so a recycled button cannot fire a listener from an earlier
            // topic; only the plain download state installs a new one.
            holder.downloadButton.setTag(R.id.download_result_click, null);
            holder.downloadButton.setEnabled(true);
            holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            ViewUtils2.bindHoldActivity(holder.downloadButton, R.id.hold_activty, activity);
            downloadManager.registerButton(holder.downloadButton);

            // The name is replaced only when the title is non-empty.
            if (!TextUtils.isEmpty(app.title)) {
                holder.appName.setText(app.title);
            }
            FrescoLoader.loadImage(holder.appIcon, app.icon);

            DownloadTask downloadTask = downloadManager.getTask(app.url);
            if (null != downloadTask) {
                // An active task gets just the button and progress bar, plus the activity.
                downloadTask.bindViews(holder.downloadButton, holder.progressView);
                downloadTask.bindActivity(activity);
            } else {
                if (dataCenter.getObserver().hasUpdate(app.packageName)) {
                    holder.downloadButton.setText(R.string.update);
                } else if (dataCenter.getObserver().isDownloadStarted(app.packageName)) {
                    holder.downloadButton.setText(R.string.download_start);
                } else {
                    holder.downloadButton.setText(R.string.appstore_download);
                    holder.downloadButton.setTag(R.id.download_result_click, new ViewListener() {
                        @Override
                        public void onViewBound(View v, int task, String result) {
                            // TextUtils.equals accepts a null result, so the topic-specific
                            // download event fires only on an exact match with the literal string.
                            if (TextUtils.equals(result, "下载")) {
                                StatisticReporter.report("zhuanti_download_button_out_" + topicItem.topicId);
                            }
                        }

                        @Override
                        public void onAction() {
                            // activity is the binder's field; flyIconToDownloads runs only when it
                            // is a HomeTabActivity, using the holder's icon view and the app's
                            // icon URL.
                            if (activity != null && activity instanceof HomeTabActivity) {
                                ((HomeTabActivity) activity).flyIconToDownloads(holder.appIcon, app.icon);
                            }
                        }
                    });
                }
                holder.downloadButton.setStyle(108);
                holder.downloadButton.setEnabled(true);
                // INVISIBLE hides the idle progress bar but keeps its space in the layout, unlike
                // GONE.
                holder.progressView.setVisibility(View.INVISIBLE);
                holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * Holds the banner row's views plus the topic and position from the latest bind, which the
     * container click reads.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView banner;
        public SimpleDraweeView appIcon;
        public TextView appName;
        public BannerStyleDownloadStatusView downloadButton;
        public DownloadProgressView progressView;
        public RelativeLayout wholeContainer;
        public int position;
        public TopicItem topicItem;
        private HomeCallback homeCallback;
        private int fromWhere;
        private Activity activity;

        public ViewHolder(View root, final HomeCallback homeCallback, int fromWhere, final Activity activity) {
            super(root);
            banner = (SimpleDraweeView) root.findViewById(R.id.banner_image);
            wholeContainer = (RelativeLayout) root.findViewById(R.id.ll_whole_container);
            appIcon = (SimpleDraweeView) root.findViewById(R.id.iv_app_icon);
            downloadButton = (BannerStyleDownloadStatusView) root.findViewById(R.id.tv_download);
            appName = (TextView) root.findViewById(R.id.tv_app_name);
            progressView = (DownloadProgressView) root.findViewById(R.id.pb_progress);

            this.homeCallback = homeCallback;
            this.activity = activity;
            this.fromWhere = fromWhere;

            // Unlike the single-app holder, the listener is always attached, and a missing
            // activity is checked at click time instead.
            wholeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewHolder.this.activity == null) {
                        return;
                    }
                    // bind sets the App tag only for topics that have an app; without it the click
                    // does nothing.
                    Object o = v.getTag(R.id.download_item);
                    if (o != null && o instanceof App) {
                        App app = (App) o;

                        Intent intent = new Intent(ViewHolder.this.activity, DetailActivity.class);
                        intent.putExtra(App.class.getSimpleName(), app)
                                .putExtra("type", ViewHolder.this.homeCallback.listType)
                                .putExtra("position", ViewHolder.this.position);
                        // When a topic is bound, an event built from the callback's
                        // topicEventPrefix and the topic id is reported and topicId is added.
                        // from_where carries the binder's list type.
                        if (topicItem != null) {
                            StatisticReporter.report(ViewHolder.this.homeCallback.topicEventPrefix + topicItem.topicId);
                            intent.putExtra("topicId", topicItem.topicId);
                        }
                        intent.putExtra("from_where", ViewHolder.this.fromWhere);
                        ViewHolder.this.activity.startActivity(intent);
                    }

                }
            });
        }
    }


}
