/*
 * Paged source for the game gift list: each new request call is built from the API client with the
 * current account's user info, and the base class pages through it.
 */
package com.rendador;

import com.melrevik.library.http.PageCall;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.account.model.GameGift;
import com.melrevik.os.AppContext;

/**
 * description: 游戏礼包列表
 */
public class GameGiftListSource extends PagedSourceBase<GameGift>
{
    @Override
    public PageCall<GameGift> createCall()
    {
        // Called by the base class on a first-page fetch, so user info is read again at each
        // restart.
        return ApiClient.getInstance().getGameGiftList(Account.getExistedInstance().getUserInfo(2, AppContext.AppContext()));
    }

}
