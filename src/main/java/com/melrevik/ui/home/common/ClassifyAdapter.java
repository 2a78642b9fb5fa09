/*
 * Supplies a list view with one title row per classify item. The adapter reads whatever list
 * `setItems` last stored and treats a null list as empty. Rows are reused through a tag holding a
 * ViewHolder, so each view is inflated and searched only once.
 */
package com.melrevik.ui.home.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.ClassifyItem;
import com.melrevik.os.AppContext;

import java.util.List;

public class ClassifyAdapter extends BaseAdapter {

	private List<ClassifyItem> items;

	public void setItems(List<ClassifyItem> items) {
		// Stores the caller's list reference. Call notifyDataSetChanged after this so the view
		// picks up the new list.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ?  0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ?  null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The view is inflated with no parent and the application context, so layout params
			// from the parent are not applied.
			convertView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.sub_classify_cate_list_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_cate_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This re-checks the bounds and null items, so a stale position or a null entry leaves the
		// recycled row's previous title in place.
		if (items != null && position < items.size()) {
			ClassifyItem classifyItem = items.get(position);
			if (classifyItem != null) {
				holder.titleView.setText(classifyItem.cateName);
			}
		}
		return convertView;
	}

	static class ViewHolder {

		public TextView titleView;

	}
}
