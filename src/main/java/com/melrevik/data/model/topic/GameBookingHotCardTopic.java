package com.melrevik.data.model.topic;

import com.melrevik.data.model.GameBookingApp;
import com.melrevik.data.model.TopicItem;

import java.util.ArrayList;

/**
 * Topic card listing the hot games open for booking.
 */
public class GameBookingHotCardTopic extends TopicItem {
    public ArrayList<GameBookingApp> topicList;
}
