package com.melrevik.ui.search.model;

/**
 * A suggestion row that is not an app, left as it is when the suggested apps are marked.
 */
public class SuggestionEntryModel {
}
