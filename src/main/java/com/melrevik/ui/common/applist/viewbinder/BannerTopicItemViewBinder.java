package com.melrevik.ui.common.applist.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.util.UriUtil;
import com.melrevik.R;
import com.melrevik.data.model.TopicItem;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.topic.TopicLauncher;

/**
 * 专题横幅
 * Shows a topic as a single banner image; a tap opens the topic.
 */
public class BannerTopicItemViewBinder extends AppListViewBinder2<TopicItem, BannerTopicItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.banner_topic_item_view, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, int position, @NonNull final TopicItem topicItem) {
        if (holder == null || topicItem == null) {
            return;
        }
        holder.imageView.setImageURI(UriUtil.parseUriOrNull(topicItem.img_url));
        // Replaced on every bind, so a recycled row opens the topic bound now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null) {
                    return;
                }
                String listType = null;
                if (homeCallback != null) {
                    listType = homeCallback.listType;
                    if (!TextUtils.isEmpty(homeCallback.topicEventPrefix)) {
                        StatisticReporter.report(homeCallback.topicEventPrefix + topicItem.topicId);
                    }
                }
                TopicLauncher.shareTopic(activity, topicItem, listType);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View root) {
            super(root);
            imageView = (ImageView) root.findViewById(R.id.image_view);
        }
    }
}
