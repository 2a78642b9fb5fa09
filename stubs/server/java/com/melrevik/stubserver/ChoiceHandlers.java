/*
 * Stand-in of the app's servers for the start command and tests: the recommend tab's 精选 list and
 * the refined apps (choice.json). Not part of the app.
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
 * {@code topicAndSoftList} pages the slots of {@code choice.json} (each {sort, weight, fixed,
 * soft:[apps]}, a slot standing under the sid of its first app for {@code contextData}; a slot
 * the file marks {@code "fixed": 1} keeps its place when the client shuffles a page); the first
 * page also carries the banners, topics and topic positions the file gives. {@code
 * getSoftListByRefined} answers {@code {"soft":[apps]}}: the refined apps of the file whose package
 * is not among the {@code install} parameter's installed packages.
 */
final class ChoiceHandlers {
    private final StubData data;
    private final JsonObject choice = StubData.load("choice.json");

    ChoiceHandlers(StubData data) {
        this.data = data;
    }

    /**
     * The reply of an {@code apiArd} route, or null when the route is not one of these.
     */
    StubReply apiArd(String d, Map<String, String> params) {
        if ("topicAndSoftList".equals(d)) {
            return MarketHandlers.ok(topicAndSoftList(params));
        }
        if ("getSoftListByRefined".equals(d)) {
            return MarketHandlers.ok(refined(params.get("install")));
        }
        return null;
    }

    private JsonObject topicAndSoftList(Map<String, String> params) {
        JsonObject list = choice.getAsJsonObject("topicAndSoftList");
        List<JsonObject> slots = new ArrayList<>();
        int sort = 0;
        for (JsonElement element : list.getAsJsonArray("slots")) {
            JsonArray sids = element.getAsJsonObject().getAsJsonArray("soft");
            JsonObject slot = new JsonObject();
            slot.add("sid", sids.get(0));
            slot.addProperty("sort", ++sort);
            slot.addProperty("weight", 0);
            JsonElement fixed = element.getAsJsonObject().get("fixed");
            slot.addProperty("fixed", fixed == null ? 0 : fixed.getAsInt());
            slot.add("soft", apps(sids));
            slots.add(slot);
        }
        JsonObject page = MarketHandlers.page(slots, params, false);
        for (JsonElement slot : page.getAsJsonArray("list")) {
            slot.getAsJsonObject().remove("sid");
        }
        if (page.getAsJsonObject("page").get("nowPage").getAsInt() == 1) {
            for (Entry<String, JsonElement> extra : list.getAsJsonObject("firstPage").entrySet()) {
                page.add(extra.getKey(), withApps(extra.getValue().deepCopy()));
            }
        }
        return page;
    }

    private JsonObject refined(String installed) {
        JsonArray soft = new JsonArray();
        for (JsonElement app : apps(choice.getAsJsonArray("refined"))) {
            String packageName = app.getAsJsonObject().get("packageName").getAsString();
            if (installed == null || !installed.contains(packageName)) {
                soft.add(app);
            }
        }
        JsonObject result = new JsonObject();
        result.add("soft", soft);
        return result;
    }

    /**
     * The catalogue apps of the sids, in that order.
     */
    private JsonArray apps(JsonArray sids) {
        JsonArray apps = new JsonArray();
        for (JsonElement sid : sids) {
            JsonObject app = data.findById(sid.getAsInt());
            if (app != null) {
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * Replaces, in every topic of the array, the {@code soft} sids by their apps and the {@code
     * softInfo} sid by its app.
     */
    private JsonElement withApps(JsonElement element) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                JsonObject topic = item.isJsonObject() ? item.getAsJsonObject() : new JsonObject();
                if (topic.has("soft")) {
                    topic.add("soft", apps(topic.getAsJsonArray("soft")));
                }
                if (topic.has("softInfo")) {
                    topic.add("softInfo", data.findById(topic.get("softInfo").getAsInt()));
                }
            }
        }
        return element;
    }
}
