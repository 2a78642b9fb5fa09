/*
 * Supplies CachedPageLoader's hooks for the combined topic-and-app recommendation list: the
 * request, parsing a JSON string into RecommendListEntity, and mapping to RecommendPageResult
 * through TopicListMapper.
 */
package com.rendador;

import com.google.gson.Gson;
import com.melrevik.data.model.RecommendListEntity;
import com.melrevik.library.http.AbsPageCall;

public class RecommendListTask extends CachedPageLoader<RecommendPageResult, RecommendListEntity>{


    public RecommendListTask(String cacheKey) {
        super(cacheKey);
    }

    @Override
    protected AbsPageCall<RecommendListEntity> createRequest() {
        return ApiHolder.getApi().getTopicAndSoftList();
    }

    @Override
    protected RecommendListEntity parseResponse(String data) {
        // Malformed JSON is logged and returns null instead of throwing.
        try {
            return new Gson().fromJson(data, RecommendListEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected RecommendPageResult toResult(RecommendListEntity data) {
        return new TopicListMapper().convertRecommendList(data);
    }
}
