package com.rendador;

import com.melrevik.data.model.TopicItem;
import com.melrevik.data.model.topic.GameBookingHotCardTopic;

import java.util.List;

/**
 * One page of the latest games: its apps, the booking card and the hot topics.
 */
public class LatestGameData extends AppListResponse {


    /**
     * The game booking card; null when the page has none.
     */
    public GameBookingHotCardTopic hotTopic;

    public List<TopicItem> hotTopics;
}
