package com.melrevik.ui.common.applist.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melrevik.data.model.App;
import com.melrevik.ui.widget.RecyclerViewPlus;

import java.util.List;

/**
 * The horizontal app cards of a module topic, behind the header views set on it. The cards are
 * those of {@link DefaultHorizontalAppListAdapter}; their clicks and downloads report
 * "zhuanti_modular_click_" and "zhuanti_modular_download_" with the topic id and the 1-based
 * card position.
 */
public class ModuleInnerAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    private final DefaultHorizontalAppListAdapter cards;

    public ModuleInnerAdapter(Activity activity, List<App> apps) {
        cards = new DefaultHorizontalAppListAdapter(activity, apps);
        cards.setClickStatPrefix("zhuanti_modular_click_")
                .setDownloadStatPrefix("zhuanti_modular_download_");
        // The cards redraw themselves on install and download events; the module list follows.
        cards.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public ModuleInnerAdapter setTopicId(int topicId) {
        cards.setStatSuffix(String.valueOf(topicId));
        return this;
    }

    /**
     * The source of the list the module is shown in; passed on as from_where and download source.
     */
    public void setListType(int listType) {
        cards.setSource(listType);
    }

    public void setSoftList(List<App> apps) {
        cards.setApps(apps);
    }

    /**
     * @return whether there is a row (header or card) at the adapter position
     */
    public boolean hasItemAt(int position) {
        return position >= 0 && position < getItemCount();
    }

    @Override
    public int getContentItemCount() {
        return cards.getItemCount();
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return cards.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        cards.onBindViewHolder(holder, position);
    }
}
