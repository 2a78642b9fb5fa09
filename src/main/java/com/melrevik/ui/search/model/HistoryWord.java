package com.melrevik.ui.search.model;

/**
 * One word from the local search history.
 */
public class HistoryWord {
    public String key;
}
