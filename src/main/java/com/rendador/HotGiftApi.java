/*
 * Contract for fetching the hot gift page data as an Rx observable.
 */
package com.rendador;

import com.melrevik.ui.account.model.HotGiftList;

/**
 * description: 获取热门礼包的数据接口
 */
public interface HotGiftApi
{
    rx.Observable<HotGiftList> fetchHotGifts();
}
