package com.melrevik.data.http.model;

import com.melrevik.library.http.bean.PageListBean;

import java.util.List;

/**
 * Page of the new-games list: the apps, the hot topics and the booking card shown above them.
 */
public class LatestGameEntity extends PageListBean<ListAppEntity> {
    public List<TopicEntity> hotList;
    public SubscribeEntity subscribeList;

    /**
     * Booking card: a banner with the games open for booking.
     */
    public static class SubscribeEntity extends BannerEntity {
        public List<GameBookingAppEntity> topicList;
    }
}
