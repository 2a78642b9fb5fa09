/*
 * Builds the models for the latest-game and game-booking screens from their HTTP entities. It sets
 * up the app list, the page info, one booking hot-card topic and a list of hot topics. It also
 * turns booking entities into GameBookingApp items, and GameBookingListLoader calls that
 * conversion too.
 */
package com.rendador;

import com.melrevik.data.http.model.GameBookingAppEntity;
import com.melrevik.data.http.model.LatestGameEntity;
import com.melrevik.data.model.GameBookingApp;
import com.melrevik.data.model.topic.GameBookingHotCardTopic;

import java.util.ArrayList;
import java.util.List;

public class LatestGameMapper {

    /**
     * A null entity still yields a LatestGameData object, but with none of its fields set.
     */
    public LatestGameData buildLatestGameData(LatestGameEntity entity) {
        LatestGameData result = new LatestGameData();
        if (entity != null) {
            result.apps = new AppConverter.Builder().convert(entity.getList());
            result.page = entity.getPage();
            result.hotTopic = buildHotTopic(entity);
            // Hot topics are delegated to TopicListMapper.convertTopics, which returns an empty
            // list for a null hotList.
            result.hotTopics = new TopicListMapper().convertTopics(entity.hotList);
        }
        return result;
    }

    /**
     * 构建游戏预约热门专题栏热门专题
     */
    private GameBookingHotCardTopic buildHotTopic(LatestGameEntity entity) {
        // Returns null when the entity has no subscribeList, so callers must allow hotTopic to be
        // null.
        GameBookingHotCardTopic topic = null;
        if (entity != null && entity.subscribeList != null) {
            topic =  new GameBookingHotCardTopic();
            topic.type = entity.subscribeList.type;
            topic.title = entity.subscribeList.title;
            topic.img_url =  entity.subscribeList.img_url;
            topic.template = entity.subscribeList.template;
            topic.softId = entity.subscribeList.softId;
            topic.imgType = entity.subscribeList.imgType;
            topic.imgMidUrl = entity.subscribeList.imgMidUrl;
            topic.showType = entity.subscribeList.showType;
            topic.endTime = entity.subscribeList.endTime;
            topic.sourceFrom = entity.subscribeList.sourceFrom;
            topic.gameBanner = entity.subscribeList.gameBanner;
            // The topic's own booking list reuses convertBookingApps, so it is null when that list
            // is null or empty.
            topic.topicList = convertBookingApps(entity.subscribeList.topicList);
        }
        return topic;
    }

    /**
     * Copies only people count, publish time, logo, SEO key, name and topic id from each entity.
     */
    public ArrayList<GameBookingApp> convertBookingApps(List<GameBookingAppEntity> sources) {
        ArrayList<GameBookingApp> appList = null;
        // Null or empty input returns null rather than an empty list.
        if (sources != null && sources.size() > 0) {
            appList = new ArrayList<>();
            for (GameBookingAppEntity source : sources) {
                // Null elements are skipped, so the output can be shorter than the input. For
                // example, [a, null, b] gives two apps.
                if (source != null) {
                    GameBookingApp app = new GameBookingApp();
                    app.peopleNum = source.peopleNum;
                    app.publishTime = source.publishTime;
                    app.softLogo = source.softLogo;
                    app.seoKey = source.seoKey;
                    app.softName = source.softName;
                    app.topicId = source.topicId;
                    appList.add(app);
                }
            }
        }
        return appList;
    }
}
