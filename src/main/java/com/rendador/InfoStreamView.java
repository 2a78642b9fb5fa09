package com.rendador;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * The list screen {@link CleanFinishPresenter} fills: the clean result's function items, then
 * pages of news, or recommended games when there is no news. The presenter's calls (setItems,
 * appendItems, ...) forward to the screen's callbacks (onFirstPageLoaded, onMoreDataLoaded, ...).
 */
public interface InfoStreamView {

    /** Shows the items ending the list, with a spacer below them and no paging footer. */
    void onDataLoaded(@NonNull List<Object> items);

    /** Shows the first page and puts the paging footer below it. */
    void onFirstPageLoaded(@NonNull List<Object> items);

    /** Adds the items after those shown. */
    void onMoreDataLoaded(@NonNull List<Object> items);

    /** No further page is coming: the footer says the end is reached. */
    void onLoadingStart();

    /** The next page failed: the footer offers a retry. */
    void onLoadFinished();

    /** A page arrived: the footer goes back to its state for more pages. */
    void onContentChanged();

    /** Replaces every item shown with the given ones. */
    void onItemsAppended(@NonNull List<Object> items);

    /** The first news page, its header on top. */
    default void setItems(@NonNull List<Object> items) {
        onFirstPageLoaded(items);
    }

    default void appendItems(@NonNull List<Object> items) {
        onMoreDataLoaded(items);
    }

    /** The recommended games shown when there is no news. */
    default void showRecommendItems(@NonNull List<Object> items) {
        onDataLoaded(items);
    }

    /** The server reports the bottom of the stream. */
    default void showLoadingMore() {
        onLoadingStart();
    }

    default void showLoadError() {
        onLoadFinished();
    }

    default void showLoadComplete() {
        onContentChanged();
    }

    default void resetItems(@NonNull List<Object> items) {
        onItemsAppended(items);
    }
}
