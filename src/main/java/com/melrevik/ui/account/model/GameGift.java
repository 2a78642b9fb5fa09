package com.melrevik.ui.account.model;

/**
 * One gift pack of a game.
 */
public class GameGift {
    public String giftId;
    public int softId;
    public String packageName;
}
