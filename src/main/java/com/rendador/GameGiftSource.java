/*
 * Paged source of game gifts filtered by a keyword fixed at construction; each fresh call sends
 * that keyword with the current account's user info.
 */
package com.rendador;

import com.melrevik.library.http.PageCall;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.account.model.GameGift;

/**
 * description: 游戏礼包
 */
public class GameGiftSource extends PagedSourceBase<GameGift> {

    private String keyword;

    public GameGiftSource(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public PageCall<GameGift> createCall() {
        // Rebuilt by the base class on a first-page fetch, so user info is read again then.
        return ApiClient.getInstance().getGameGifts(keyword, Account.getExistedInstance().getUserInfo(2, AppContext.AppContext()));
    }
}
