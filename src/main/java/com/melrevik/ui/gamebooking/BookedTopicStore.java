/*
 * Stores each booked topic id under its own PrefUtil key; isBooked compares the stored value with
 * the id, and the stored value defaults to Integer.MIN_VALUE.
 */
package com.melrevik.ui.gamebooking;

import com.melrevik.util.PrefUtil;

public class BookedTopicStore {

    public static void markBooked(int topicId) {
        PrefUtil.put("key_booked_topic_" + topicId, topicId);
    }

    public static boolean isBooked(int topicId) {
        return PrefUtil.get("key_booked_topic_" + topicId, Integer.MIN_VALUE) == topicId;
    }
}
