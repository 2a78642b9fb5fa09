/*
 * Supplies CachedPageLoader's hooks for a chosen-topic list of one type: a request with topic
 * fixed at 1, JSON parsing into TopicListEntity, and mapping through TopicListMapper.
 */
package com.rendador;

import com.google.gson.Gson;
import com.melrevik.data.model.TopicListEntity;
import com.melrevik.library.http.AbsPageCall;

public class TopicListTask<DTO extends SectionPage> extends CachedPageLoader<DTO, TopicListEntity> {

    private String type;

    public TopicListTask(String cacheKey, String type) {
        super(cacheKey);
        this.type = type;
    }

    @Override
    protected AbsPageCall<TopicListEntity> createRequest() {
        return ApiHolder.getApi().getTopicSoftListByChoice(type, 1);
    }

    @Override
    protected TopicListEntity parseResponse(String data) {
        try {
            return new Gson().fromJson(data, TopicListEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected DTO toResult(TopicListEntity data) {
        // The cast to DTO is unchecked, so the caller's DTO must match the type that
        // convertTopicList returns.
        return (DTO) new TopicListMapper().convertTopicList(data);
    }
}
