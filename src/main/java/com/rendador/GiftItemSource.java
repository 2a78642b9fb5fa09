/*
 * Paged source of gift items whose request takes no user info; the base class creates it on the
 * first fetch and pages through it.
 */
package com.rendador;

import com.melrevik.library.http.PageCall;
import com.melrevik.ui.account.model.GiftItem;

/**
 * description: 礼包数据源
 */
public class GiftItemSource extends PagedSourceBase<GiftItem>
{

    @Override
    public PageCall<GiftItem> createCall()
    {
        return ApiClient.getInstance().getGiftItems();
    }
}
