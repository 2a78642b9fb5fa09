package com.melrevik.ui.account.gift;

/**
 * Source of a paged list that a list or adapter asks for the next page.
 */
public interface PagingController {

    /**
     * Starts loading the next page.
     */
    void loadMore();

    /**
     * @return true when the last page has been reached
     */
    default boolean isNoMore() {
        return false;
    }

    /**
     * @return true while more pages remain to be loaded
     */
    default boolean hasMore() {
        return !isNoMore();
    }

    /**
     * @return true when no load is running, so a next page may be requested
     */
    default boolean canLoadMore() {
        return true;
    }

    /**
     * @return true while a page is being loaded
     */
    default boolean isLoading() {
        return !canLoadMore();
    }

    /**
     * Drops the view this controller reports to.
     */
    default void detachView() {
    }
}
