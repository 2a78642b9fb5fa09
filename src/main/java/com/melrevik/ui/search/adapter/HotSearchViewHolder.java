/*
 * Shows hot search words as a two-column grid inside an item of the search result list. bind wraps
 * the words in a new OthersSearchItemAdapter, forwards each word tap to the search action
 * listener, and reports a show event every time it runs.
 */
package com.melrevik.ui.search.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrevik.R;
import com.melrevik.data.model.HotSearchWord;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.common.applist.viewbinder.AppListViewHolder;
import com.rendador.DensityUtil;

import java.util.List;

/**
 * 搜索结果适配器里的热词部分
 */
class HotSearchViewHolder extends AppListViewHolder {

	private RecyclerView recyclerView;

	HotSearchViewHolder(View itemView, Activity activity) {
		super(itemView);
		recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_words);
		GridLayoutManager layoutManager=new GridLayoutManager(activity,2);
		recyclerView.setLayoutManager(layoutManager);
		// Adds gaps between grid cells only, with none on the outer edges of the first row or the
		// first column.
		recyclerView.addItemDecoration(new GridSpacingDecoration());
	}

	public void bind(List<HotSearchWord> list, final SearchResultAdapter.SearchActionListener listener) {
		OthersSearchItemAdapter adapter = new OthersSearchItemAdapter(list, new OthersSearchItemAdapter.OnWordClickListener() {
			@Override
			public void onWordClick(HotSearchWord word) {
				if (listener != null) {
					listener.onHotSearchWordClick(word);
				}
			}
		});
		recyclerView.setAdapter(adapter);
		StatisticReporter.report("search_association_recommend_show");
	}

	private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

		/**
		 * Converted from dp to pixels once, when the class loads.
		 */
		private static final int spacing = DensityUtil.toPx(4.0F);

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Example: position 3 lies in column 1 of the second row, so it gets both top and left
			// spacing; position 0 gets neither.
			int position = parent.getChildAdapterPosition(view);
			int column = position % 2;
			if (position >= 2) {
				outRect.top = spacing;
			}
			if (column != 0) {
				outRect.left = spacing;
			}

		}
	}

}
