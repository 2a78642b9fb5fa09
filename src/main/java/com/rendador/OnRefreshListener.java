package com.rendador;

/**
 * Called when the user pulls a {@link RefreshLayout} down far enough to refresh.
 */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
