/*
 * Callbacks for a gift list screen: the list itself plus loading, empty, error, retry and network
 * error states.
 */
package com.rendador;

import com.melrevik.ui.account.model.GiftItem;

import java.util.List;

public interface GiftListView {
    void showGiftList(List<GiftItem> data);

    void showLoading();

    void hideLoading();

    void showEmpty();

    void showError();

    void showRetry();

    void showNetworkError();

    void hideEmpty();
}
