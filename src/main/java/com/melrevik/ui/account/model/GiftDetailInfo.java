package com.melrevik.ui.account.model;

/**
 * Detail of one gift pack, handed to the gift detail view as it came: the gift with the number of
 * codes left.
 */
public class GiftDetailInfo extends GameGift {
    public int remain;
}
