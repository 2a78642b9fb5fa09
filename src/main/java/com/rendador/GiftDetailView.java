/*
 * Adds to the gift code callbacks what a gift detail screen needs: the detail info, a paged gift
 * list, loading and empty states, refresh and load-more completion, and prompts for login, a
 * missing install or a software detail chosen by id.
 */
package com.rendador;

import com.melrevik.ui.account.model.GameGift;
import com.melrevik.ui.account.model.GiftDetailInfo;

import java.util.List;

public interface GiftDetailView extends GiftCodeView {

    void showGiftDetail(GiftDetailInfo data);

    void showGameGifts(List<GameGift> data, boolean isNextPage);

    void showDetailLoading();

    void hideDetailLoading();

    void showDetailEmpty();

    void hideDetailEmpty();

    void showBannerLoading();

    void hideBannerLoading();

    void onRefreshComplete();

    void onLoadMoreComplete();

    void showNoMore();

    void showCodeLoading();

    void showLoginRequired();

    void showNotInstalled();

    void showSoftDetail(int softId);

    void showLoginPrompt();

    void hideLoginPrompt();

}
