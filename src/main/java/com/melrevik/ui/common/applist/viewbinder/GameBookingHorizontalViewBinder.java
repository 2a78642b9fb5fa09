/*
 * Binds the game booking card: a title, a show-all link to a listing page, and a horizontal list
 * whose items come from a GameBookingHotCardTopic. The adapter is created on the first bind and
 * reused on later binds. The booking listener set through setAdapterClickListener is passed to the
 * adapter each time.
 */
package com.melrevik.ui.common.applist.viewbinder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrevik.data.model.TopicItem;
import com.melrevik.data.model.topic.GameBookingHotCardTopic;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.applist.activity.WonderfulFoundActivity;
import com.melrevik.ui.common.applist.adapter.GameBookingAppListAdapter;

/**
 * 游戏预约水平列表：视图绑定
 */

public class GameBookingHorizontalViewBinder extends HorizontalAppListViewBinder {

	public View.OnClickListener adapterClickListener;

	@Override
	protected void bind(@NonNull final HorizontalAppListViewBinder.ViewHolder holder, final int position, @NonNull final TopicItem topicItem) {
		// Items that are not GameBookingHotCardTopic are skipped entirely, which leaves the
		// holder's previous content in place.
		if (holder == null || !(topicItem instanceof GameBookingHotCardTopic)) return;
		if (holder.titleView != null)
			holder.titleView.setText(topicItem.title);
		if (holder.showAllView != null) {
			// A new listener replaces any earlier one on each bind, so show-all always opens the
			// listing with the current topic's title.
			holder.showAllView.setOnClickListener(view -> {
				Intent intent_show_all = new Intent(activity, WonderfulFoundActivity.class);
				intent_show_all.putExtra("title", topicItem.title);
				intent_show_all.putExtra("type", "az_xpyx_order");
				activity.startActivity(intent_show_all);
				StatisticReporter.report(" game_xinyou_ordercard_all");
			});
		}
		if (holder.recyclerView != null) {
			RecyclerView.Adapter adapter = holder.recyclerView.getAdapter();
			// A holder that already has a matching adapter keeps it; only its app list and
			// listener are replaced.
			if (adapter == null) {
				GameBookingAppListAdapter adapter1 = new GameBookingAppListAdapter(activity, ((GameBookingHotCardTopic) topicItem).topicList);
				adapter1.setBookClickListener(adapterClickListener);
				holder.recyclerView.setAdapter(adapter1);
			}
			else if(adapter instanceof GameBookingAppListAdapter) {
				GameBookingAppListAdapter adapter1 = (GameBookingAppListAdapter) adapter;
				adapter1.setApps(((GameBookingHotCardTopic) topicItem).topicList);
				adapter1.setBookClickListener(adapterClickListener);
			}
		}
		// The show event is sent each time bind runs for a booking topic, including rebinds of the
		// same card.
		StatisticReporter.report("game_xinyou_ordercard_show");
	}
	public void setAdapterClickListener(View.OnClickListener adapterClickListener) {
		this.adapterClickListener = adapterClickListener;
	}

}
