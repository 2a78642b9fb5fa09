/*
 * Stand-in of the app's servers for the start command and tests: the ad apps a push may carry
 * (c=apiArd&d=getYybPush), the running activities behind the floating icons
 * (c=apiArd&d=getAllActivityList) and the news feed of open.news.example with its article pages. Not part
 * of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * {@code getYybPush} answers {@code {"adList":[{materialInfo, appInfo}]}} with the catalogue apps
 * that carry an ad's {@code extraInfo}, the ad text being the app's one-line summary;
 * {@code getAllActivityList} answers {@code {"list":[...]}} of {@code stubserver/activities.json}. On
 * {@code open.news.example}: a device token, pages of {@code stubserver/news.json} (newest first,
 * four an answer; {@code min_behot_time} asks for items newer than it, {@code max_behot_time} for
 * items older than it), success for the click and dislike reports, and each item's article page.
 */
final class PushNewsHandlers {
    private static final int PAGE_SIZE = 4;

    private final StubData data;
    private final List<JsonObject> news = new ArrayList<>();
    private final JsonObject activities = StubData.load("activities.json");
    private int tokens;

    PushNewsHandlers(StubData data) {
        this.data = data;
        for (JsonElement item : StubData.load("news.json").getAsJsonArray("news")) {
            news.add(item.getAsJsonObject());
        }
    }

    /**
     * The reply of an {@code apiArd} route, or null when the route is not one of these.
     */
    StubReply apiArd(String d, Map<String, String> params) {
        if ("getAllActivityList".equals(d)) {
            return MarketHandlers.ok(activities);
        }
        if (!"getYybPush".equals(d)) {
            return null;
        }
        JsonArray ads = new JsonArray();
        for (JsonObject app : data.apps()) {
            if (!app.has("extraInfo")) {
                continue;
            }
            JsonObject material = new JsonObject();
            material.addProperty("materialType", 1);
            material.addProperty("adText", app.get("oneword").getAsString());
            JsonArray pictures = new JsonArray();
            pictures.add(app.get("icon"));
            material.add("adPic", pictures);
            JsonObject ad = new JsonObject();
            ad.add("materialInfo", material);
            ad.add("appInfo", app);
            ads.add(ad);
        }
        JsonObject result = new JsonObject();
        result.add("adList", ads);
        result.addProperty("supScript", 1);
        return MarketHandlers.ok(result);
    }

    /**
     * The reply of a path of {@code open.news.example}, or null when the path is not served.
     */
    synchronized StubReply news(String path, Map<String, String> params) {
        if ("/access_token/register/device/v2/".equals(path)) {
            JsonObject token = new JsonObject();
            token.addProperty("access_token", "news-token-" + (++tokens));
            token.addProperty("expires_in", 86400);
            return reply(token);
        }
        if ("/data/stream/v3/".equals(path)) {
            long newerThan = MarketHandlers.toInt(params.get("min_behot_time"), 0);
            long olderThan = MarketHandlers.toInt(params.get("max_behot_time"), 0);
            JsonArray page = new JsonArray();
            boolean more = false;
            for (JsonObject item : news) {
                long time = item.get("behot_time").getAsLong();
                if (newerThan > 0 && time <= newerThan || olderThan > 0 && time >= olderThan) {
                    continue;
                }
                if (page.size() == PAGE_SIZE) {
                    more = true;
                    break;
                }
                page.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("ret", 0);
            reply.addProperty("msg", "success");
            reply.addProperty("has_more", more);
            reply.add("data", page);
            return StubReply.json(reply.toString());
        }
        if ("/user/action/dislike/v1/".equals(path) || "/log/app_log/v1/".equals(path)) {
            return reply(null);
        }
        for (JsonObject item : news) {
            if (item.get("article_url").getAsString().endsWith(path)) {
                String page = "<html><head><meta charset=\"utf-8\"><title>" + item.get("title").getAsString()
                        + "</title></head><body><h1>" + item.get("title").getAsString() + "</h1><p>"
                        + item.get("source").getAsString() + "</p></body></html>";
                return new StubReply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    private static StubReply reply(JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 0);
        reply.addProperty("msg", "success");
        reply.add("data", payload);
        return StubReply.json(reply.toString());
    }
}
