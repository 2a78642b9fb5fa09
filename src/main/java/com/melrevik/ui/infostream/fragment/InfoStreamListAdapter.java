package com.melrevik.ui.infostream.fragment;

import android.support.v7.widget.RecyclerView;

import com.melrevik.ui.account.gift.PagingController;
import com.melrevik.ui.widget.multitype.MultiTypeAdapter;

import java.util.List;

/**
 * Adapter of the news stream: rows are shown by the binders registered per item class, and
 * showing the last rows asks the presenter for the next page.
 */
public class InfoStreamListAdapter extends MultiTypeAdapter {

    /** How close to the last item a shown row must be to start loading the next page. */
    private static final int PRELOAD_DISTANCE = 2;

    private PagingController presenter;

    /** The presenter asked for the next page; may be null. */
    public void setPresenter(PagingController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        int lastItemPosition = getHeaderCount() + getItems().size() - 1;
        if (presenter != null && !getItems().isEmpty() && position >= lastItemPosition - PRELOAD_DISTANCE
                && presenter.canLoadMore() && !presenter.isNoMore()) {
            presenter.loadMore();
        }
    }
}
