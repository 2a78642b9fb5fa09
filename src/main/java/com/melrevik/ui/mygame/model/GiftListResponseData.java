package com.melrevik.ui.mygame.model;

import com.melrevik.ui.account.model.GiftItem;

import java.util.ArrayList;

/**
 * Gifts of the installed games, and games with gifts to recommend.
 */
public class GiftListResponseData {
    public ArrayList<MyGiftInfo> gift;
    public ArrayList<GiftItem> soft;
}
