/*
 * Stand-in of the app's servers for the start command and tests: the search routes
 * (c=apiSearch: getHotSearch, getSuggest, getResult), searching the catalogue. Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A catalogue app matches a word when its title, one-line text, summary, category, author or a
 * tag name holds it (letters compared without case).
 * <ul>
 * <li>{@code getHotSearch}: the hot words and the catalogue's games and soft apps.</li>
 * <li>{@code getSuggest} ({@code key}): the matching titles as words, the matching apps, the other
 * apps of the first match's category as a related subject, and the hot words when nothing
 * matches.</li>
 * <li>{@code getResult} ({@code key}, paged): the matching apps, the tag and category names of
 * the matches as recommended words; a word of an app taken off the shelf answers its notice and
 * the apps of its alike word; with no match, the catalogue's first apps as {@code soft}; a
 * match with coupons in {@code search.json} carries them.</li>
 * </ul>
 */
final class SearchHandlers {
    /** Apps offered when a search matches nothing. */
    private static final int OFFERED = 6;

    private final StubData data;
    private final JsonArray offShelf = StubData.load("search.json").getAsJsonArray("offShelf");
    private final JsonObject coupons = StubData.load("search.json").getAsJsonObject("coupons");

    SearchHandlers(StubData data) {
        this.data = data;
    }

    /**
     * The reply of an {@code apiSearch} route, or null when the route is not one of these.
     */
    StubReply apiSearch(String d, Map<String, String> params) {
        switch (d) {
            case "getHotSearch":
                return MarketHandlers.ok(hotSearch());
            case "getSuggest":
                return MarketHandlers.ok(suggest(params.get("key")));
            case "getResult":
                return MarketHandlers.ok(result(params));
            default:
                return null;
        }
    }

    private JsonObject hotSearch() {
        JsonArray words = new JsonArray();
        for (JsonElement element : data.hotWords().getAsJsonArray("list")) {
            JsonObject word = new JsonObject();
            word.add("title", element.getAsJsonObject().get("title"));
            word.add("color", element.getAsJsonObject().get("color"));
            words.add(word);
        }
        JsonArray games = new JsonArray();
        JsonArray soft = new JsonArray();
        for (JsonObject app : data.apps()) {
            (app.get("typeId").getAsInt() == 18 ? games : soft).add(app);
        }
        JsonObject result = new JsonObject();
        result.add("hotWords", words);
        result.add("downloadGame", games);
        result.add("downloadSoft", soft);
        return result;
    }

    private JsonObject suggest(String key) {
        List<JsonObject> matches = matching(key);
        JsonArray words = new JsonArray();
        JsonArray soft = new JsonArray();
        for (JsonObject app : matches) {
            words.add(app.get("title"));
            soft.add(app);
        }
        JsonObject result = new JsonObject();
        result.add("list", words);
        if (matches.isEmpty()) {
            result.add("hotWords", data.hotWords().getAsJsonArray("list"));
            return result;
        }
        result.add("soft", soft);
        JsonObject first = matches.get(0);
        JsonArray related = new JsonArray();
        for (JsonObject app : data.apps()) {
            if (app.get("cateId").equals(first.get("cateId")) && !app.get("sid").equals(first.get("sid"))) {
                related.add(app);
            }
        }
        if (related.size() > 0) {
            JsonObject subject = new JsonObject();
            subject.addProperty("subjectName", first.get("cateName").getAsString() + "必备");
            subject.add("softList", related);
            result.add("relatedSubjectInfo", subject);
        }
        return result;
    }

    private JsonObject result(Map<String, String> params) {
        String key = params.get("key");
        String notice = null;
        for (JsonElement element : offShelf) {
            JsonObject off = element.getAsJsonObject();
            if (off.get("word").getAsString().equals(key)) {
                notice = off.get("notice").getAsString();
                key = off.get("alike").getAsString();
            }
        }
        List<JsonObject> matches = matching(key);
        for (int i = 0; i < matches.size(); i++) {
            JsonElement coupon = coupons.get(matches.get(i).get("sid").getAsString());
            if (coupon != null) {
                matches.set(i, matches.get(i).deepCopy());
                matches.get(i).add("coupons", coupon);
            }
        }
        JsonObject result = MarketHandlers.page(matches, params, false);
        if (notice != null) {
            result.addProperty("offAppNotice", notice);
        }
        Set<String> words = new LinkedHashSet<>();
        for (JsonObject app : matches) {
            for (JsonElement tag : app.getAsJsonArray("tagList")) {
                words.add(tag.getAsJsonObject().get("tagName").getAsString());
            }
            words.add(app.get("cateName").getAsString());
        }
        words.remove(key);
        JsonArray word = new JsonArray();
        for (String each : words) {
            word.add(each);
        }
        result.add("word", word);
        if (matches.isEmpty()) {
            JsonArray soft = new JsonArray();
            for (JsonObject app : data.apps().subList(0, OFFERED)) {
                soft.add(app);
            }
            result.add("soft", soft);
        }
        return result;
    }

    private List<JsonObject> matching(String key) {
        List<JsonObject> found = new ArrayList<>();
        if (key == null || key.trim().isEmpty()) {
            return found;
        }
        String wanted = key.trim().toLowerCase(Locale.ROOT);
        for (JsonObject app : data.apps()) {
            StringBuilder text = new StringBuilder();
            for (String field : new String[]{"title", "oneword", "summary", "cateName", "author"}) {
                text.append(app.get(field).getAsString()).append('\n');
            }
            for (JsonElement tag : app.getAsJsonArray("tagList")) {
                text.append(tag.getAsJsonObject().get("tagName").getAsString()).append('\n');
            }
            if (text.toString().toLowerCase(Locale.ROOT).contains(wanted)) {
                found.add(app);
            }
        }
        return found;
    }
}
