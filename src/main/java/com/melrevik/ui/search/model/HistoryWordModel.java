package com.melrevik.ui.search.model;

import java.util.List;

/**
 * The search history block: the words searched before.
 */
public class HistoryWordModel {
    public List<HistoryWord> words;
}
