package com.melrevik.ui.detail.model;

import com.melrevik.ui.search.entity.RecommendAd;

import java.util.List;

/**
 * Ads recommended on the detail page or in a push.
 */
public class DetailRecommendAdData {
    public List<RecommendAd> adList;
    /** 1 when the ads carry the ad mark. */
    public int supScript;
}
