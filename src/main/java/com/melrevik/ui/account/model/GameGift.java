package com.melrevik.ui.account.model;

/**
 * One gift pack of a game.
 */
public class GameGift {
    public String giftId;
    public int softId;
    public String packageName;
    /** The game's name. */
    public String softName;
    /** The gift's name. */
    public String title;
    /** What the gift holds. */
    public String content;
    /** The code handed to the user, or null while he has none. */
    public String code;
}
