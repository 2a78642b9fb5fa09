package com.rendador;

/**
 * A layout that can be pulled down to refresh; handed to {@link OnRefreshListener#onRefresh}.
 */
public interface RefreshLayout {
}
