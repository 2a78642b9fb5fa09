/*
 * Stand-in of the app's servers for the start command and tests: the booking lists the app-list
 * screens open, from applists.json. Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Answers {@code c=apiArd&d=getSoftListByRecom} for the booking list types {@code applists.json}
 * names: a page of that list's games open for booking. A page's {@code contextData} is the
 * {@code topicId} of its last game; a request that sends it back gets the games after that one.
 * Other types are left to the other handlers.
 */
final class AppListHandlers {
    private static final int DEFAULT_PAGE_SIZE = 10;

    private final JsonObject bookingLists = StubData.load("applists.json").getAsJsonObject("bookingLists");

    /**
     * The reply of an {@code apiArd} route, or null when this handler does not serve it.
     */
    StubReply apiArd(String d, Map<String, String> params) {
        String type = params.get("type");
        if (!"getSoftListByRecom".equals(d) || type == null || !bookingLists.has(type)) {
            return null;
        }
        JsonArray games = bookingLists.getAsJsonArray(type);
        int size = MarketHandlers.toInt(params.get("pageSize"), DEFAULT_PAGE_SIZE);
        if (size <= 0) {
            size = DEFAULT_PAGE_SIZE;
        }
        int nowPage = Math.max(1, MarketHandlers.toInt(params.get("page"), 1));
        int from = (nowPage - 1) * size;
        String after = params.get("contextData");
        for (int i = 0; after != null && !after.isEmpty() && i < games.size(); i++) {
            if (after.equals(games.get(i).getAsJsonObject().get("topicId").getAsString())) {
                from = i + 1;
            }
        }
        JsonArray list = new JsonArray();
        String last = "";
        for (int i = from; i < games.size() && i < from + size; i++) {
            JsonElement game = games.get(i);
            list.add(game.deepCopy());
            last = game.getAsJsonObject().get("topicId").getAsString();
        }
        JsonObject page = new JsonObject();
        page.addProperty("nowPage", nowPage);
        page.addProperty("totalPage", Math.max(1, (games.size() + size - 1) / size));
        page.addProperty("contextData", last);
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.add("page", page);
        return MarketHandlers.ok(result);
    }
}
