/*
 * Groups one GiftCode with one GameGift in public fields.
 */
package com.rendador;

import com.melrevik.ui.account.model.GameGift;
import com.melrevik.ui.account.model.GiftCode;

public class GiftPair {

    public GiftCode giftCode; // 礼品码
    public GameGift gameGift; // 礼品

}
