/*
 * Binds a home-page hot topic card: title, horizontal app list and a show-all link that hands the
 * topic to TopicLauncher. One stat key, from the topic id or else the recommendation type,
 * suffixes the list adapter's stats, the show-all stat and the show stat. Unlike the game card,
 * the title, list and show-all views are used without null checks, so the layout must provide
 * them.
 */
package com.melrevik.ui.common.applist.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrevik.data.model.TopicItem;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.common.applist.adapter.DefaultHorizontalAppListAdapter;
import com.melrevik.ui.common.applist.adapter.HorizontalAppListAdapter;
import com.melrevik.ui.topic.TopicLauncher;

public class MainHotCardViewBinder extends HorizontalAppListViewBinder {

    @Override
    protected void bind(@NonNull ViewHolder holder, int position, @NonNull final TopicItem item) {
        if (holder == null || item == null) {
            return;
        }
        // Sets the item's source to this list's type before the item is passed to
        // TopicLauncher.shareTopic.
        item.source = listType;
        // A positive id wins: topicId 42 gives "42", while topicId 0 or below falls back to
        // recomType, which may itself be null.
        String statKey = item.topicId > 0 ? String.valueOf(item.topicId) : item.recomType;

        holder.titleView.setText(item.title);

        RecyclerView.Adapter adapter = holder.recyclerView.getAdapter();
        // A recycled holder keeps its adapter and only gets new settings and apps. A fresh holder
        // gets a new adapter built with the same settings.
        if (adapter == null) {
            HorizontalAppListAdapter adapter1 = new DefaultHorizontalAppListAdapter(activity, item.soft)
                    .setStatSuffix(statKey)
                    .setClickStatPrefix("main_hotcard_click_")
                    .setDownloadStatPrefix("main_hotcard_download_")
                    .setSource(listType);
            holder.recyclerView.setAdapter(adapter1);
        } else if (adapter instanceof HorizontalAppListAdapter) {
            ((HorizontalAppListAdapter) adapter)
                    .setStatSuffix(statKey)
                    .setSource(listType)
                    .setClickStatPrefix("main_hotcard_click_")
                    .setDownloadStatPrefix("main_hotcard_download_")
                    .setApps(item.soft);
        }
        holder.showAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The suffix is read from the view's tag at click time, not captured. A missing or
                // non-String tag yields an empty suffix, so the stat becomes "main_hotcard_all_".
                StatisticReporter.report("main_hotcard_all_" + (v.getTag() instanceof String ? (String) v.getTag() : ""));
                TopicLauncher.shareTopic(activity, item, "horizontal");
            }
        });
        // Stores the key the click listener above reads back when reporting.
        holder.showAllView.setTag(statKey);
        StatisticReporter.report("main_hotcard_show_" + statKey);
    }
}
