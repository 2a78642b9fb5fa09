package com.melrevik.ui.search.entity;

import com.melrevik.data.http.model.ListAppEntity;

import java.util.List;

/**
 * What the search page shows before a search: hot words and the most downloaded games and apps.
 */
public class HotRecommendEntity {
    public List<HotLabelEntity> hotWords;
    public List<ListAppEntity> downloadGame;
    public List<ListAppEntity> downloadSoft;
}
