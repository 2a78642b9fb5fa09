/*
 * Stand-in of the app's servers for the start command and tests: the answers of the game and soft
 * tabs' category and rank routes, from gamesoft.json and the catalogue. Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * {@code getCateAndTag} answers the categories of {@code gamesoft.json};
 * {@code getSoftListByRank} pages the catalogue's apps of the requested {@code type} ("game" or
 * "soft"; anything else keeps all) in the order of the {@code sort} asked for: 0 by downloads,
 * 1 by rating, 2 by the rising order of {@code gamesoft.json}; {@code getSoftListByChoice} pages
 * the games (type {@code az_yx_*}) or soft apps (type {@code az_rj_*}) in catalogue order with
 * their kind's banners.
 */
final class GameSoftHandlers {
    private static final int GAME_TYPE_ID = 18;
    private static final int SOFT_TYPE_ID = 17;

    private final StubData data;
    private final JsonObject gameSoft = StubData.load("gamesoft.json");

    GameSoftHandlers(StubData data) {
        this.data = data;
    }

    /**
     * The reply of an {@code apiArd} route, or null when the route is not one of these.
     */
    StubReply apiArd(String d, Map<String, String> params) {
        if ("getCateAndTag".equals(d)) {
            return MarketHandlers.ok(gameSoft.getAsJsonObject("categories").deepCopy());
        }
        if ("getSoftListByRank".equals(d)) {
            return MarketHandlers.ok(MarketHandlers.page(rank(params), params, false));
        }
        if ("getSoftListByChoice".equals(d)) {
            return choice(params);
        }
        return null;
    }

    private StubReply choice(Map<String, String> params) {
        String type = params.get("type");
        String kind = type == null ? null : type.startsWith("az_yx") ? "game" : type.startsWith("az_rj") ? "soft" : null;
        JsonObject page = MarketHandlers.page(appsOf(kind), params, true);
        if (kind != null) {
            page.add("banner", gameSoft.getAsJsonObject("banners").getAsJsonArray(kind).deepCopy());
        }
        return MarketHandlers.ok(page);
    }

    /**
     * The catalogue's games ("game"), soft apps ("soft") or all apps (anything else).
     */
    private List<JsonObject> appsOf(String kind) {
        int typeId = "game".equals(kind) ? GAME_TYPE_ID : "soft".equals(kind) ? SOFT_TYPE_ID : 0;
        List<JsonObject> apps = new ArrayList<>();
        for (JsonObject app : data.apps()) {
            if (typeId == 0 || app.get("typeId").getAsInt() == typeId) {
                apps.add(app);
            }
        }
        return apps;
    }

    private List<JsonObject> rank(Map<String, String> params) {
        List<JsonObject> apps = appsOf(params.get("type"));
        final int sort = MarketHandlers.toInt(params.get("sort"), 0);
        final List<Integer> rising = new ArrayList<>();
        for (JsonElement sid : gameSoft.getAsJsonArray("rising")) {
            rising.add(sid.getAsInt());
        }
        Collections.sort(apps, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (sort == 1) {
                    return Double.compare(b.get("mark").getAsDouble(), a.get("mark").getAsDouble());
                }
                if (sort == 2) {
                    return Integer.compare(position(rising, a), position(rising, b));
                }
                return Double.compare(downloads(b), downloads(a));
            }
        });
        return apps;
    }

    private static int position(List<Integer> order, JsonObject app) {
        int index = order.indexOf(app.get("sid").getAsInt());
        return index < 0 ? order.size() : index;
    }

    /**
     * The count of a {@code totalDown} text such as "45.6万" or "3456".
     */
    private static double downloads(JsonObject app) {
        String text = app.get("totalDown").getAsString().trim();
        double factor = 1;
        if (text.endsWith("万")) {
            factor = 10000;
            text = text.substring(0, text.length() - 1);
        }
        try {
            return Double.parseDouble(text) * factor;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
