/*
 * Stand-in of the app's servers for the start command and tests: the routes of the manage tools
 * (my games), from the catalogue and gifts.json, and the news of the clean result from news.json.
 * Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@code getSoftIdByPackage} with {@code type=game} answers the soft ids of the catalogue games
 * (typeId 18) among the comma-separated {@code packages}; {@code getGameGiftListByPackage} answers
 * {@code {"gift":[], "soft":[…]}}: the installed games that offer gifts, each as
 * {@code giftNum, icon, softId, title}. {@code getDfttNews} answers the news of news.json after the
 * item named by {@code endKey}, a page at a time, as {@code {list, endkey, curPage}}.
 */
final class CleanHandlers {
    private static final int TYPE_GAME = 18;
    private static final int NEWS_PAGE_SIZE = 4;

    private final StubData data;
    /** The number of gift packs of each catalogue game, by its sid, from gifts.json. */
    private final Map<Integer, Integer> gifts = new HashMap<>();

    CleanHandlers(StubData data) {
        this.data = data;
        for (JsonElement gift : StubData.load("gifts.json").getAsJsonArray("gifts")) {
            int softId = gift.getAsJsonObject().get("softId").getAsInt();
            gifts.put(softId, gifts.getOrDefault(softId, 0) + 1);
        }
    }

    /**
     * The reply of an {@code apiArd} route, or null when the route is not this one.
     */
    StubReply apiArd(String d, Map<String, String> params) {
        if ("getDfttNews".equals(d)) {
            return newsPage(params);
        }
        if (!"getSoftIdByPackage".equals(d) || !"game".equals(params.get("type"))) {
            return null;
        }
        Set<String> packages = packages(params);
        JsonArray list = new JsonArray();
        for (JsonObject app : data.apps()) {
            if (app.get("typeId").getAsInt() == TYPE_GAME && packages.contains(app.get("packageName").getAsString())) {
                JsonObject id = new JsonObject();
                id.add("softId", app.get("sid"));
                id.add("packageName", app.get("packageName"));
                list.add(id);
            }
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return MarketHandlers.ok(result);
    }

    private StubReply newsPage(Map<String, String> params) {
        String endKey = params.get("endKey");
        boolean after = endKey == null || endKey.isEmpty();
        JsonArray list = new JsonArray();
        String last = endKey;
        for (JsonElement element : StubData.load("news.json").getAsJsonArray("news")) {
            JsonObject news = element.getAsJsonObject();
            if (!after) {
                after = news.get("item_id").getAsString().equals(endKey);
                continue;
            }
            if (list.size() == NEWS_PAGE_SIZE) {
                break;
            }
            JsonArray images = new JsonArray();
            JsonArray pictures = news.has("image_list") ? news.getAsJsonArray("image_list") : new JsonArray();
            if (news.has("middle_image")) {
                pictures.add(news.get("middle_image"));
            }
            for (JsonElement picture : pictures) {
                JsonObject image = new JsonObject();
                image.add("src", picture.getAsJsonObject().get("url"));
                images.add(image);
            }
            JsonObject item = new JsonObject();
            item.add("topic", news.get("title"));
            item.add("url", news.get("article_url"));
            item.add("miniimg", images);
            list.add(item);
            last = news.get("item_id").getAsString();
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("endkey", last);
        result.addProperty("curPage", MarketHandlers.toInt(params.get("page"), 1));
        return MarketHandlers.ok(result);
    }

    /**
     * The reply of an {@code apiGift} route, or null when the route is not this one.
     */
    StubReply apiGift(String d, Map<String, String> params) {
        if (!"getGameGiftListByPackage".equals(d)) {
            return null;
        }
        Set<String> packages = packages(params);
        JsonArray soft = new JsonArray();
        for (JsonObject app : data.apps()) {
            Integer count = gifts.get(app.get("sid").getAsInt());
            if (count == null || !packages.contains(app.get("packageName").getAsString())) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("giftNum", count);
            item.add("icon", app.get("icon"));
            item.add("softId", app.get("sid"));
            item.add("title", app.get("title"));
            soft.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("gift", new JsonArray());
        result.add("soft", soft);
        return MarketHandlers.ok(result);
    }

    /** The package names the request names, each in quotes as the app's JSON holds them. */
    private static Set<String> packages(Map<String, String> params) {
        String packages = params.get("packages");
        Set<String> named = new HashSet<>();
        Matcher matcher = Pattern.compile("[\\w.]+").matcher(packages == null ? "" : packages);
        while (matcher.find()) {
            named.add(matcher.group());
        }
        return named;
    }
}
