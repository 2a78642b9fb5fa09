package com.melrevik.ui.common.applist.viewbinder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.TopicItem;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.topic.TopicLauncher;
import com.melrevik.util.ViewUtils2;
import com.rendador.CircleImageLoader;
import com.rendador.DownloadCountFormatter;
import com.rendador.ViewListener;

/**
 * 四合一应用专题
 * A topic shown as its title and four app slots; "show all" opens the topic. Subclasses decide
 * what a slot's download button reports through {@link #createListener}.
 */
public class FourAppsItemViewBinder extends AppListViewBinder2<TopicItem, FourAppsItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_topic_item_template_4apps, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The listener put on a slot's download button; null reports nothing.
     */
    protected ViewListener createListener(ImageView icon, App app) {
        return null;
    }

    /**
     * Binds the first four apps of item.soft; slots without an app stay hidden.
     */
    @Override
    protected void bind(@NonNull ViewHolder holder, final int position, @NonNull final TopicItem item) {
        if (holder == null || item == null) {
            return;
        }
        FourAppsWithTitleViewHolder views = holder.views;
        views.sectionTitle.setText(item.title);
        views.moreView.setVisibility(View.VISIBLE);
        views.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicLauncher.startTopic(v.getContext(), item.topicId, item.template, item.sourceFrom);
            }
        });

        for (int i = 0; i < views.itemViews.length; i++) {
            final App app = item.soft != null && i < item.soft.size() ? item.soft.get(i) : null;
            if (app == null) {
                views.itemViews[i].setVisibility(View.INVISIBLE);
                continue;
            }
            views.itemViews[i].setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(app.extraInfo)) {
                logger.reportExposureForOwner(app.extraInfo, this);
            }
            final ImageView icon = views.icons[i];
            CircleImageLoader.loadCircleImage(activity, icon, app.icon, app.gifLogo);
            views.names[i].setText(app.title);
            views.downloadCounts[i].setText(DownloadCountFormatter.format(app.totalDowns, app.type_id));
            views.itemViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity == null) {
                        return;
                    }
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra(App.class.getSimpleName(), app);
                    intent.putExtra("from_where", listType);
                    if (homeCallback != null) {
                        intent.putExtra("type", homeCallback.listType);
                    }
                    activity.startActivity(intent);
                }
            });

            // The 1-based slot is stored under the button's own id for the listeners to read.
            views.downloadButtons[i].setTag(views.downloadButtons[i].getId(), i + 1);
            views.downloadButtons[i].setTag(R.id.download_item, app);
            views.downloadButtons[i].setTag(R.id.download_url, app.url);
            views.downloadButtons[i].setTag(R.id.download_source, listType);
            views.downloadButtons[i].setTag(R.id.download_result_click, createListener(icon, app));
            ViewUtils2.bindHoldActivity(views.downloadButtons[i], R.id.hold_activty, activity);
            downloadManager.setPosition(position);
            downloadManager.register(views.downloadButtons[i]);
            views.progressBars[i].setTag(R.id.download_url, app.url);
            views.downloadCounts[i].setTag(R.id.download_url, app.url);

            // A live task drives the views; otherwise they are reset, as the holder may be
            // recycled from another app.
            DownloadTask task = downloadManager.findTask(app.url);
            if (task != null) {
                task.bindViews(views.downloadButtons[i], views.progressBars[i], views.downloadCounts[i]);
                task.setActivity(activity);
            } else {
                if (dataCenter.getStatusChecker().hasUpdate(app.packageName)) {
                    views.downloadButtons[i].setText(R.string.update);
                } else if (dataCenter.getStatusChecker().isDownloading(app.packageName)) {
                    views.downloadButtons[i].setText(R.string.download_start);
                } else {
                    views.downloadButtons[i].setText(R.string.appstore_download);
                }
                views.downloadButtons[i].setStyle(101);
                views.downloadButtons[i].setEnabled(true);
                views.downloadButtons[i].setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                views.progressBars[i].setVisibility(View.GONE);
                views.downloadCounts[i].setVisibility(View.VISIBLE);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final FourAppsWithTitleViewHolder views;

        public ViewHolder(View view) {
            super(view);
            views = new FourAppsWithTitleViewHolder(view);
        }
    }
}
