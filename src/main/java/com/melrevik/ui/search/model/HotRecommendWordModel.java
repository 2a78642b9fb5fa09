package com.melrevik.ui.search.model;

import com.melrevik.ui.search.entity.HotRecommendEntity;

/**
 * The recommendation block shown before a search.
 */
public class HotRecommendWordModel {
    public HotRecommendEntity hotRecommendWords;
}
