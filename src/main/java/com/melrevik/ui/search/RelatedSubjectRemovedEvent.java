package com.melrevik.ui.search;

/**
 * Posted when the related topic row is to be removed from the search results.
 */
public class RelatedSubjectRemovedEvent {
}
