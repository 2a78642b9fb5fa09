package com.rendador;

import com.melrevik.data.model.TopicItem;

import java.util.List;

/**
 * One page of a sectioned app list: the page's apps, the banners shown above the list and the
 * topics placed between the apps. The page block is {@link #page}.
 */
public class SectionPage extends AppListResponse {
    /** Shown above the list. */
    public List<TopicItem> banners;
    /** Placed between the apps. */
    public List<TopicItem> topics;
}
