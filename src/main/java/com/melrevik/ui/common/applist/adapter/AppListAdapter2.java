/*
 * Extends a multi-type list adapter with two behaviours. When the last item is bound and a
 * load-more callback is set, it asks for the next page. As an observer registered with the shared
 * data center, it redraws the whole list on install, removal, upgrade-count and download events.
 * Without a callback, binding behaves as in the parent.
 */
package com.melrevik.ui.common.applist.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;

import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.ui.widget.multitype.MultiTypeAdapter;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class AppListAdapter2 extends MultiTypeAdapter implements DataObserver {

    protected Activity activity;

    public void setLoadMoreCallback(LoadMoreCallback loadMoreCallback) {
        this.loadMoreCallback = loadMoreCallback;
    }

    /**
     * Queried each time the last row is bound. loadMore is called only when hasMore is true and
     * isLoading is false, so isLoading should stay true until the page arrives to avoid repeated
     * requests.
     */
    public interface LoadMoreCallback {
        boolean hasMore();
        boolean isLoading();
        void loadMore();
    }

    private LoadMoreCallback loadMoreCallback;

    public AppListAdapter2(Activity activity) {
        this.activity = activity;
        DataCenter.getInstance(this.activity).registerObserver(this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // 绑定最后一项时自动加载下一页
        if(loadMoreCallback != null && position == getItemCount() - 1) {
            if(loadMoreCallback.hasMore() && !loadMoreCallback.isLoading()) {
                loadMoreCallback.loadMore();
            }
        }
        // The page check runs before the parent binds, so a load can start while the last row is
        // still being drawn.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onDataChanged(DataEvent event, Object data) {
        // Events that arrive once the activity is null or finishing are dropped, so no redraw is
        // attempted on a closing screen.
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (data instanceof Pair) {
            Pair pair = (Pair) data;
            if (((String) pair.first).equals("pref.app.install") || ((String) pair.first).equals("pref.app.remove")) {//安装应用
                notifyDataSetChanged();

            } else if (((String) pair.first).equals("pref.upgrade.num")) {//检测更新
                notifyDataSetChanged();
            }
        } else if (data instanceof String) {
            if ("pref.add.new.download".equals(data)) {
                notifyDataSetChanged();
            } else if ("pref.download.load.completed".equals(data)) {
                notifyDataSetChanged();
            }
        }
    }

}
