package com.melrevik.ui.account.model;

import com.melrevik.data.model.ClassifyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot gift page: its banners and the gift categories.
 */
public class HotGiftList {
    public ArrayList<GameGiftBanner> banner;
    public List<ClassifyItem> list;
}
