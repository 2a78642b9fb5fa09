/*
 * Stand-in of the app's servers for the start command and tests: the answers of the market and
 * list hosts (market.example, api.example) by their c/d route. Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answers of the {@code index.php?c=...&d=...} routes in the app's reply envelope
 * {@code {"code":200,"msg":...,"data":...}}. Paged lists carry
 * {@code data = {"list":[...],"page":{"nowPage","totalPage","contextData"}}}.
 */
final class MarketHandlers {
    /** Items per page when the request names no page size. */
    private static final int DEFAULT_PAGE_SIZE = 10;

    /** Writes {@code "data":null} too, as the envelope always has its three fields. */
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final StubData data;

    MarketHandlers(StubData data) {
        this.data = data;
    }

    /**
     * The reply of an {@code apiArd} route, or null when the route is not served.
     */
    StubReply apiArd(String d, Map<String, String> params) {
        switch (d) {
            case "getZsConfigInfo":
                return ok(data.config("zsConfigInfo"));
            case "getStartUpConfig":
                return ok(data.config("startUpConfig"));
            case "getIconList":
                return ok(data.icons());
            case "getNotificationIcon":
                return ok(data.config("notificationIcon"));
            case "getAppClearData":
                return ok(data.config("cleanRules"));
            case "getManageConfig":
                return ok(data.config("manageConfig"));
            case "getSoftListByUpdate":
                return ok(updateList(params.get("packages")));
            case "getUpdateOptimize":
                return ok(listOf(appsNamedIn(params.get("packages"))));
            case "getSoftIdByPackage":
                return ok(listOf(softIds(appsNamedIn(params.get("packages")))));
            case "getSoftInfo":
            case "getSoftInfoForFastDownload":
                return appDetail(params);
            case "getSoftListByRecom":
            case "getSoftListByRank":
            case "getSoftListByCate":
            case "getSoftListByTag":
            case "getRecommListInSoftDetail":
                return ok(page(filter(data.apps(), params), params, false));
            default:
                return null;
        }
    }

    /**
     * The reply of an {@code apiSearch} route, or null when the route is not served.
     */
    StubReply apiSearch(String d) {
        if ("getNewHotWord".equals(d)) {
            return ok(data.hotWords());
        }
        return null;
    }

    /**
     * The reply of an {@code apiAd} route, or null when the route is not served.
     */
    StubReply apiAd(String d) {
        if ("getAdOpenScreen".equals(d)) {
            return ok(data.config("openScreenAd"));
        }
        return null;
    }

    /**
     * Finds the app by {@code softId}, then by {@code packageName}; an unknown app answers code
     * 201 with no data.
     */
    private StubReply appDetail(Map<String, String> params) {
        JsonObject app = null;
        int softId = toInt(params.get("softId"), 0);
        if (softId > 0) {
            app = data.findById(softId);
        }
        if (app == null) {
            app = data.findByPackage(params.get("packageName"));
        }
        if (app == null) {
            return envelope(201, "not found", JsonNull.INSTANCE);
        }
        return ok(app);
    }

    /**
     * Keeps the apps of the requested {@code cateId}, {@code tagId} or {@code tagName}; a filter
     * that matches nothing (e.g. a list key instead of an id) keeps the whole catalogue.
     */
    private static List<JsonObject> filter(List<JsonObject> apps, Map<String, String> params) {
        String cateId = params.get("cateId");
        int tagId = toInt(params.get("tagId"), 0);
        String tagName = params.get("tagName");
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject app : apps) {
            boolean cateMatch = cateId == null || cateId.isEmpty()
                    || cateId.equals(app.get("cateId").getAsString());
            boolean tagMatch = (tagId <= 0 && (tagName == null || tagName.isEmpty()))
                    || hasTag(app, tagId, tagName);
            if (cateMatch && tagMatch) {
                kept.add(app);
            }
        }
        return kept.isEmpty() ? apps : kept;
    }

    private static boolean hasTag(JsonObject app, int tagId, String tagName) {
        JsonArray tags = app.getAsJsonArray("tagList");
        if (tags == null) {
            return false;
        }
        for (JsonElement element : tags) {
            JsonObject tag = element.getAsJsonObject();
            if (tagId > 0 && tag.get("tagId").getAsInt() == tagId) {
                return true;
            }
            if (tagName != null && tagName.equals(tag.get("tagName").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * One page of the apps: {@code page} is 1-based, the size is {@code pageSize} or
     * {@code limit} or {@link #DEFAULT_PAGE_SIZE}. A page's {@code contextData} is the sid of its
     * last app; a request that sends it back gets the apps after that one. With {@code wrapped}
     * every app is put in a slot object {sort, weight, fixed, soft:[app]} and empty banner/topic
     * lists are added, as the recommend and choice pages expect.
     */
    static JsonObject page(List<JsonObject> apps, Map<String, String> params, boolean wrapped) {
        int size = toInt(params.get("pageSize"), toInt(params.get("limit"), DEFAULT_PAGE_SIZE));
        if (size <= 0) {
            size = DEFAULT_PAGE_SIZE;
        }
        int totalPage = Math.max(1, (apps.size() + size - 1) / size);
        int nowPage = Math.max(1, toInt(params.get("page"), 1));
        JsonArray list = new JsonArray();
        int from = (nowPage - 1) * size;
        String after = params.get("contextData");
        for (int i = 0; after != null && !after.isEmpty() && i < apps.size(); i++) {
            if (after.equals(apps.get(i).get("sid").getAsString())) {
                from = i + 1;
            }
        }
        String last = "";
        for (int i = from; i < apps.size() && i < from + size; i++) {
            if (wrapped) {
                JsonObject slot = new JsonObject();
                slot.addProperty("sort", i + 1);
                slot.addProperty("weight", 0);
                slot.addProperty("fixed", 0);
                JsonArray soft = new JsonArray();
                soft.add(apps.get(i));
                slot.add("soft", soft);
                list.add(slot);
            } else {
                list.add(apps.get(i));
            }
            last = apps.get(i).get("sid").getAsString();
        }
        JsonObject page = new JsonObject();
        page.addProperty("nowPage", nowPage);
        page.addProperty("totalPage", totalPage);
        page.addProperty("contextData", last);
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.add("page", page);
        if (wrapped) {
            result.add("banner", new JsonArray());
            result.add("topic", new JsonArray());
            result.addProperty("topicPosition", 0);
        }
        return result;
    }

    /**
     * The update list for the {@code packages} parameter, a JSON object of
     * {@code {"sys":[{"pn","vc"}],"user":[{"pn","vc"}]}}: every listed catalogue app whose
     * catalogue version code is higher. Anything else (e.g. a digest) gives an empty list.
     */
    private JsonObject updateList(String packages) {
        JsonArray updates = new JsonArray();
        JsonObject installed = parseObject(packages);
        if (installed != null) {
            for (String group : new String[]{"sys", "user"}) {
                JsonElement entries = installed.get(group);
                if (entries == null || !entries.isJsonArray()) {
                    continue;
                }
                for (JsonElement element : entries.getAsJsonArray()) {
                    JsonObject entry = element.getAsJsonObject();
                    JsonObject app = data.findByPackage(entry.has("pn") ? entry.get("pn").getAsString() : null);
                    int versionCode = entry.has("vc") ? entry.get("vc").getAsInt() : 0;
                    if (app != null && app.get("versionCode").getAsInt() > versionCode) {
                        updates.add(app);
                    }
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("timestamp", System.currentTimeMillis() / 1000);
        result.add("list", updates);
        return result;
    }

    /**
     * Catalogue apps whose package name appears in the parameter, whatever its format.
     */
    private List<JsonObject> appsNamedIn(String packages) {
        List<JsonObject> found = new ArrayList<>();
        if (packages == null) {
            return found;
        }
        for (JsonObject app : data.apps()) {
            if (packages.contains(app.get("packageName").getAsString())) {
                found.add(app);
            }
        }
        return found;
    }

    private static List<JsonObject> softIds(List<JsonObject> apps) {
        List<JsonObject> ids = new ArrayList<>();
        for (JsonObject app : apps) {
            JsonObject id = new JsonObject();
            id.add("softId", app.get("sid"));
            id.add("packageName", app.get("packageName"));
            ids.add(id);
        }
        return ids;
    }

    private static JsonObject listOf(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        for (JsonObject item : items) {
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    private static JsonObject parseObject(String text) {
        if (text == null || !text.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int toInt(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Success envelope around the payload (code 200, msg "ok").
     */
    static StubReply ok(JsonElement payload) {
        return envelope(200, "ok", payload);
    }

    static StubReply envelope(int code, String msg, JsonElement payload) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("data", payload == null ? JsonNull.INSTANCE : payload);
        return StubReply.json(GSON.toJson(body));
    }
}
