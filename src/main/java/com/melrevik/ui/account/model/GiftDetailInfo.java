package com.melrevik.ui.account.model;

/**
 * Detail of one gift pack, handed to the gift detail view as it came: the gift as the gift lists
 * carry it, so its 领取 asks for the code as theirs do.
 */
public class GiftDetailInfo extends GameGift {
}
