/*
 * Binds a hot-game topic card: its title, a show-all link and a horizontal app list. The show-all
 * click starts WonderfulFoundActivity, passing the card title, a fixed type and the list type. The
 * horizontal list adapter is created on the first bind and only reconfigured on later binds. Every
 * view lookup is null-checked, so layouts missing any of these views still bind.
 */
package com.melrevik.ui.common.applist.viewbinder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.melrevik.data.model.TopicItem;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.applist.activity.WonderfulFoundActivity;
import com.melrevik.ui.common.applist.adapter.DefaultHorizontalAppListAdapter;
import com.melrevik.ui.common.applist.adapter.HorizontalAppListAdapter;

public class GameHotCardViewBinder extends HorizontalAppListViewBinder {

    @Override
    protected void bind(@NonNull ViewHolder holder, int position, @NonNull final TopicItem item) {
        // Early exit leaves a recycled holder showing whatever the previous bind put there.
        if (holder == null || item == null) {
            return;
        }
        if (holder.titleView != null) {
            holder.titleView.setText(item.title);
        }
        if (holder.showAllView != null) {
            // The lambda captures this bind's item, and rebinding replaces the listener, so a
            // click always opens the item currently shown.
            holder.showAllView.setOnClickListener(view -> {
                Intent intent = new Intent(activity, WonderfulFoundActivity.class);
                intent.putExtra("title", item.title);
                intent.putExtra("type", "az_xpyx_hot");
                // The list type rides along as from_where, so the opened screen receives the list
                // this card came from.
                intent.putExtra("from_where", listType);
                activity.startActivity(intent);
                StatisticReporter.report(" game_xinyou_hotcard_all");
            });
        }
        if (holder.recyclerView != null) {
            RecyclerView.Adapter adapter = holder.recyclerView.getAdapter();
            // The first bind builds the adapter with the game-style flag and stat prefixes.
            // Recycled holders keep it and just get the new app list through setApps. An adapter
            // of any other type is left untouched.
            if (adapter == null) {
                HorizontalAppListAdapter adapter1 = new DefaultHorizontalAppListAdapter(activity, item.soft)
                        .setSource(listType)
                        .setClickStatPrefix("game_xinyou_hotcard_click_")
                        .setDownloadStatPrefix("game_xinyou_hotcard_download_")
                        .setGameStyle(true);
                holder.recyclerView.setAdapter(adapter1);
            } else if (adapter instanceof HorizontalAppListAdapter) {
                ((HorizontalAppListAdapter) adapter).setSource(listType)
                        .setClickStatPrefix("game_xinyou_hotcard_click_")
                        .setDownloadStatPrefix("game_xinyou_hotcard_download_")
                        .setGameStyle(true)
                        .setApps(item.soft);
            }
        }
        // Reported on every bind, including when a card scrolls back into view.
        StatisticReporter.report("game_xinyou_hotcard_show");
    }
}
