/*
 * Backs a list of installed apps, usage records and a placeholder row, and refreshes when the data
 * center reports app or download changes. The constructor registers the adapter as a DataCenter
 * observer, so onDataChanged can run as soon as construction ends. setItems replaces the contents,
 * and getView builds one holder per recycled view according to the item's type. Each event this
 * adapter recognises increments the weight of the last item, if that item is an App, and redraws
 * the list. Redraws are dropped once the activity is finishing.
 */
package com.rendador;

import android.app.Activity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.ui.xingqiu.dao.UsageInfo;

import java.util.ArrayList;
import java.util.List;

public class AppUsageAdapter extends BaseAdapter implements DataObserver {
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Holds App, UsageInfo or placeholder objects, and each one selects a view type in
     * getItemViewType.
     */
    public List<Object> items;

    public AppUsageAdapter(LayoutInflater inflater, Activity activity) {
        this.inflater = inflater;
        items = new ArrayList<>();
        this.activity = activity;
        DataCenter.getInstance(this.activity).register(this);
    }

    public void setItems(List<Object> items) {
        this.items.clear();
        if (null != items && items.size() > 0) {
            this.items.addAll(items);
        } else {
            // With null or empty input a single plain Object is stored, so getCount returns 1 and
            // the list shows one empty row (type 2) instead of nothing.
            this.items.add(new Object());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position yields null, which getItemViewType maps to type 2. On an empty
        // list, index -1 from bumpLastItemWeight also yields null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of values getItemViewType can return (0, 1, 2), because the list
        // recycles views per type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        return item instanceof App ? 0 : (item instanceof UsageInfo ? 1 : 2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is built only for a fresh view. A recycled convertView of the same type already
        // carries its holder under the R.id.iv_settings tag.
        if (null == convertView) {
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                AppItemHolder holder = new AppItemHolder(inflater, parent);
                convertView = holder.viewHolder.itemView;
                convertView.setTag(R.id.iv_settings, holder);
                if (activity instanceof ClickInterceptor) {
                    holder.setClickInterceptor((ClickInterceptor) activity);
                }
            } else if (viewType == 1) {
                UseAppItemHolder holder = new UseAppItemHolder(inflater, parent,
                        this);
                convertView = holder.itemView;
                convertView.setTag(R.id.iv_settings, holder);
                if (activity instanceof ClickInterceptor) {
                    holder.setClickInterceptor((ClickInterceptor) activity);
                }
            } else {
                EmptyItemHolder holder = new EmptyItemHolder(inflater,
                        parent);
                convertView = holder.itemView;
                convertView.setTag(R.id.iv_settings, holder);
            }
        }

        // The empty-row holder matches neither branch, so placeholder rows are never bound.
        Object holder = convertView.getTag(R.id.iv_settings);
        if (holder instanceof AppItemHolder) {
            ((AppItemHolder) holder).bind(position, getItem(position));
        } else if (holder instanceof UseAppItemHolder) {
            ((UseAppItemHolder) holder).bind(position, getItem(position));
        }

        return convertView;
    }

    @Override
    public void onDataChanged(DataEvent event, Object data) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (data instanceof Pair) {
            Pair pair = (Pair) data;
            // Every recognised key, whether in a Pair or a plain String, leads to the same bump.
            if (((String) pair.first).equals("pref.app.install")
                    || ((String) pair.first).equals("pref.app.remove")) {
                bumpLastItemWeight();
            } else if (((String) pair.first).equals("pref.upgrade.num")) {
                bumpLastItemWeight();
            }
        } else if (data instanceof String) {
            if ("pref.add.new.download".equals(data)) {
                bumpLastItemWeight();
            } else if ("pref.download.load.completed".equals(data)) {
                bumpLastItemWeight();
            }
        }
    }

    private void bumpLastItemWeight() {
        // Only an App in the last slot changes; for example, weight 3 becomes 4. An empty list or
        // a non-App last item leaves everything as it was.
        Object lastItem = getItem(items.size() - 1);
        if (null != lastItem && lastItem instanceof App) {
            ((App) lastItem).weight++;
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // setItems and bumpLastItemWeight both redraw through here, so neither touches the list
        // after the activity starts finishing.
        if (null != activity && !activity.isFinishing()) {
            super.notifyDataSetChanged();
        }
    }
}
