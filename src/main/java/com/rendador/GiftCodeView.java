/*
 * Callbacks for the outcome of a gift code request: the code with its gift, a count, and error,
 * empty, success or hidden states.
 */
package com.rendador;

import com.melrevik.ui.account.model.GameGift;
import com.melrevik.ui.account.model.GiftCode;

public interface GiftCodeView {
    void showGiftCode(GameGift giftCode, GiftCode result);

    void showGiftCount(int code);

    void showCodeError();

    void showCodeEmpty();

    void hideCode();

    void showCodeSuccess();
}
