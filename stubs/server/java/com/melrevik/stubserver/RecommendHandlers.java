/*
 * Stand-in of the app's servers for the start command and tests: the recommend tab's typed lists
 * (recommend.json). Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Answers {@code c=apiArd&d=getSoftListByRecom} for the list types {@code recommend.json} names:
 * a page of that list's apps, its first page with the extras the file gives for it. Other types
 * are left to {@link MarketHandlers}.
 */
final class RecommendHandlers {
    private final StubData data;
    private final JsonObject lists;
    private final JsonObject firstPages;

    RecommendHandlers(StubData data) {
        this.data = data;
        JsonObject recommend = StubData.load("recommend.json");
        lists = recommend.getAsJsonObject("recomLists");
        firstPages = recommend.getAsJsonObject("firstPage");
    }

    /**
     * The reply of an {@code apiArd} route, or null when this handler does not serve it.
     */
    StubReply apiArd(String d, Map<String, String> params) {
        String type = params.get("type");
        if (!"getSoftListByRecom".equals(d) || type == null || !lists.has(type)) {
            return null;
        }
        JsonObject page = MarketHandlers.page(apps(lists.getAsJsonArray(type)), params, false);
        JsonObject extras = firstPages.getAsJsonObject(type);
        if (extras != null && page.getAsJsonObject("page").get("nowPage").getAsInt() == 1) {
            for (Entry<String, JsonElement> extra : extras.entrySet()) {
                page.add(extra.getKey(), withApps(extra.getValue().deepCopy()));
            }
        }
        return MarketHandlers.ok(page);
    }

    /**
     * The catalogue apps of the sids, in that order.
     */
    private List<JsonObject> apps(JsonArray sids) {
        List<JsonObject> apps = new ArrayList<>();
        for (JsonElement sid : sids) {
            JsonObject app = data.findById(sid.getAsInt());
            if (app != null) {
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * Replaces every {@code soft} list of sids below the element by the apps.
     */
    private JsonElement withApps(JsonElement element) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                withApps(item);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            JsonElement soft = object.get("soft");
            if (soft != null && soft.isJsonArray()) {
                JsonArray apps = new JsonArray();
                for (JsonObject app : apps(soft.getAsJsonArray())) {
                    apps.add(app);
                }
                object.add("soft", apps);
            }
        }
        return element;
    }
}
