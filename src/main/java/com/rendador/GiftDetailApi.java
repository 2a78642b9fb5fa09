/*
 * Contract for fetching one gift's detail as an Rx observable, by soft id and gift id.
 */
package com.rendador;

import com.melrevik.ui.account.model.GiftDetailInfo;

/**
 * description: 获取礼包详情的数据接口
 */
public interface GiftDetailApi
{
    rx.Observable<GiftDetailInfo> fetchDetail(int softId, String giftId);
}
