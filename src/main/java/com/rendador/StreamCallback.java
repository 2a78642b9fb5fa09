package com.rendador;

import java.util.List;

/**
 * The news stream screen as {@link InfoStreamPresenter} drives it.
 */
public interface StreamCallback {

    /** Shows all loaded rows (news, ads and the refresh mark). */
    void onItemsLoaded(List<Object> items);

    /** A refresh brought {@code count} new rows. */
    void onPageChanged(int count);

    /** A refresh ended: 1 with new rows, 2 without. */
    void onErrorCode(int errorCode);

    /** The rows changed. */
    void onLoadMore();

    /** Loading failed with nothing shown. */
    void onRefresh();

    /** Loading of the next page started. */
    void onRetry();

    /** Loading of the next page failed. */
    void onScrollTop();

    /** A refresh finished loading. */
    void onVisible();

    /** There is nothing to show. */
    void onHidden();

    /** There are no more pages. */
    void onDestroy2();

    /** Scrolls the stream back to its first row. */
    void backToTop();
}
