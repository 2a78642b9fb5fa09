/*
 * Abstract base for cards that show a title, a show-all link and a horizontally scrolling list of
 * apps. It inflates the card layout and builds a holder whose RecyclerView is configured once,
 * with a horizontal layout manager and item spacing. Subclasses supply bind to fill the title and
 * the adapter.
 */
package com.melrevik.ui.common.applist.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.TopicItem;
import com.melrevik.os.AppContext;
import com.melrevik.ui.widget.HorizontalAppsIDecoration;
import com.melrevik.ui.widget.RecyclerViewPlus;

/**
 * 通用水平列表
 */
public abstract class HorizontalAppListViewBinder extends AppListViewBinder2<TopicItem, HorizontalAppListViewBinder.ViewHolder> {

	@NonNull
	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		View v = inflater.inflate(R.layout.list_topic_item_horizontal_applist, parent, false);
		ViewHolder holder = new ViewHolder(v);
		return holder;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView titleView;
		public TextView showAllView;

		public RecyclerViewPlus recyclerView;

		public ViewHolder(View view) {
			super(view);

			titleView = (TextView) view.findViewById(R.id.tv_topic_title);
			showAllView = (TextView) view.findViewById(R.id.tv_show_all);

			recyclerView = (RecyclerViewPlus) view.findViewById(R.id.rv);
			// The layout manager and decoration are set up only in the constructor, so rebinding a
			// recycled holder does not stack extra spacing. The layout manager uses the
			// application context.
			LinearLayoutManager layoutManager = new LinearLayoutManager(AppContext.getInstance());
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.addItemDecoration(new HorizontalAppsIDecoration());
			// Fixed size tells RecyclerView that changes to the adapter's content do not change
			// the list's own size, so it can skip re-measuring.
			recyclerView.setHasFixedSize(true);
		}
	}


}
