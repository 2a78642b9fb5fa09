package com.melrevik.ui.search.model;

import com.melrevik.data.model.HotSearchWord;

import java.util.List;

/**
 * The words others searched, shown among the suggestions.
 */
public class HotSearchWordModel {
    public List<HotSearchWord> hotWords;
}
