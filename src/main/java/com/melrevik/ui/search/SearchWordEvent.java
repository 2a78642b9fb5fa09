package com.melrevik.ui.search;

import com.melrevik.data.model.HotSearchWord;

/**
 * Posted with the hot word the home search bar shows first, so the search page can use it as its
 * hint.
 */
public class SearchWordEvent {
    public HotSearchWord word;

    public SearchWordEvent(HotSearchWord word) {
        this.word = word;
    }
}
