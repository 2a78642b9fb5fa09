package com.melrevik.ui.infostream.model;

import java.util.List;

/**
 * The info stream's ads and where they go: the first ad after {@code firstAd} feed items, then
 * one after every {@code interval} items.
 */
public class AdResponse {
    public int firstAd;
    public int interval;
    public List<AdModel> list;
}
