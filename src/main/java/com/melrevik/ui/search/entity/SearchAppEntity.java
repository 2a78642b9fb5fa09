package com.melrevik.ui.search.entity;

import com.melrevik.data.http.model.ListAppEntity;

/**
 * One app in search results, suggestions and search ads.
 */
public class SearchAppEntity extends ListAppEntity {
}
