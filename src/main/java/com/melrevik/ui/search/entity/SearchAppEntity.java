package com.melrevik.ui.search.entity;

import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.CouponData;

import java.util.List;

/**
 * One app in search results, suggestions and search ads.
 */
public class SearchAppEntity extends ListAppEntity {
    /** The coupons an installed app's search row offers. */
    public List<CouponData> coupons;
}
