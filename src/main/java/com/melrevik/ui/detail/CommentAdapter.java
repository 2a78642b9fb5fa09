/*
 * Feeds a list of comment records to a list view and hands each row's layout and binding to
 * CommentItemViews.bindView, passing the stored tab name and source. When the last row is drawn,
 * it asks an optional PagingController for the next page.
 */
package com.melrevik.ui.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrevik.data.model.CommentDetailInfo;
import com.melrevik.ui.account.gift.PagingController;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private List<CommentDetailInfo> comments;
	private PagingController loadMoreListener;
	private String tabName;
	private int source;

	public CommentAdapter(List<CommentDetailInfo> comments, String tabName) {
		this.comments = comments;
		this.tabName = tabName;
	}

	public void setSource(int source){
		this.source = source;
	}
	
	public void setLoadMoreListener(PagingController listener) {
		this.loadMoreListener = listener;
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int i) {
		return getComment(i);
	}

	public CommentDetailInfo getComment(int i) {
		return comments.get(i);
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		// 显示到最后一项时加载下一页
		if (loadMoreListener != null && i == getCount() - 1
				&& loadMoreListener.hasMore() && !loadMoreListener.isLoading()) {
			// This runs only for the final row, and only when the controller reports more pages
			// and no load in progress, so redrawing that row does not start overlapping loads.
			loadMoreListener.loadMore();
		}
		return CommentItemViews.bindView(view, comments.get(i), tabName, source);		
	}

}
