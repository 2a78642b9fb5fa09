package com.melrevik.ui.search.model;

import java.util.List;

/**
 * Suggestions for a typed keyword: a header row followed by the suggested words.
 */
public class SearchSuggestionResult {
    private String keyword;
    private List<Object> items;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<Object> getItems() {
        return items;
    }

    public void setItems(List<Object> items) {
        this.items = items;
    }
}
