/*
 * Contract for fetching one gift's code as an Rx observable, by soft id and gift id.
 */
package com.rendador;

import com.melrevik.ui.account.model.GiftCode;

/**
 * description: 获取礼包码的数据接口
 */
public interface GiftCodeApi
{
    rx.Observable<GiftCode> fetchGiftCode(int softId, String giftId);
}
