package com.melrevik.data.model;

import com.melrevik.data.http.model.ListAppEntity;

import java.util.List;

/**
 * The guess-you-like reply: apps like the current one and recommended apps.
 */
public class LikeRecomAppListData {
    public List<ListAppEntity> like;
    public List<ListAppEntity> recom;
}
