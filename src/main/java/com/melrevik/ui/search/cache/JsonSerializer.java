package com.melrevik.ui.search.cache;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melrevik.ui.search.entity.HotRecommendEntity;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Turns the hot recommendation into JSON for the file cache and back.
 */
@Singleton
public class JsonSerializer {

    private final Gson gson = new Gson();

    @Inject
    public JsonSerializer() {
    }

    public String serialize(HotRecommendEntity entity) {
        return gson.toJson(entity, HotRecommendEntity.class);
    }

    /**
     * @return the entity, or null for empty or malformed text
     */
    public HotRecommendEntity deserialize(String json) {
        try {
            return gson.fromJson(json, HotRecommendEntity.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
