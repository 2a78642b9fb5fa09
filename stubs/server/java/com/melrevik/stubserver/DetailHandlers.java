/*
 * Stand-in of the app's servers for the start command and tests: the app detail page's comment and
 * version routes (c=apiComment: getSoftCommentList, addSoftComment; c=apiArd: getSoftHistoryList).
 * Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * {@code getSoftCommentList} ({@code softId}, {@code type} 4 for all or the rating 1, 2, 3, paged)
 * answers the posted comments of the app (newest first) after its pinned comments and before the
 * data's others, with the counts per rating and the number of pinned comments. A posted comment
 * longer than {@link #MAX_COMMENT} characters answers code 406 and is not stored.
 * {@code getSoftHistoryList} ({@code softId}) answers the app's earlier versions from the data,
 * each with its own apk url.
 */
final class DetailHandlers {
    /** Longest comment text the server takes. */
    static final int MAX_COMMENT = 200;

    private final StubData data;
    private final Router router;
    private final JsonObject detail = StubData.load("detail.json");

    DetailHandlers(StubData data, Router router) {
        this.data = data;
        this.router = router;
    }

    /**
     * The reply of a posted comment that the server refuses, or null to store and accept it.
     */
    StubReply refusedComment(Map<String, String> params) {
        String comment = params.get("comment");
        if (comment != null && comment.length() > MAX_COMMENT) {
            return MarketHandlers.envelope(406, "comment too long", JsonNull.INSTANCE);
        }
        return null;
    }

    /**
     * The reply of an {@code apiComment} route, or null when the route is not served here.
     */
    StubReply apiComment(String d, Map<String, String> params) {
        if (!"getSoftCommentList".equals(d)) {
            return null;
        }
        String softId = params.get("softId");
        int type = MarketHandlers.toInt(params.get("type"), 4);
        List<JsonObject> pinned = new ArrayList<>();
        List<JsonObject> others = new ArrayList<>();
        List<Map<String, String>> posts = router.posted("apiComment", "addSoftComment");
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).get("softId").equals(softId)) {
                others.add(0, posted(posts.get(i), i + 1));
            }
        }
        JsonArray stored = detail.getAsJsonObject("comments").getAsJsonArray(softId);
        for (JsonElement element : stored == null ? new JsonArray() : stored) {
            JsonObject comment = element.getAsJsonObject();
            (comment.get("isTop").getAsInt() == 1 ? pinned : others).add(comment);
        }
        List<JsonObject> all = new ArrayList<>(pinned);
        all.addAll(others);
        int[] counts = new int[4];
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject comment : all) {
            counts[comment.get("type").getAsInt()]++;
            if (type == 4 || comment.get("type").getAsInt() == type) {
                shown.add(comment);
            }
        }
        JsonObject result = MarketHandlers.page(shown, params, false);
        JsonObject commentCount = new JsonObject();
        JsonObject count = new JsonObject();
        for (int i = 1; i <= 3; i++) {
            commentCount.addProperty("commentCount_" + i, counts[i]);
            count.addProperty("dataCount_" + i, counts[i]);
        }
        result.add("commentCount", commentCount);
        result.add("count", count);
        result.addProperty("topcount", type == 4 ? pinned.size() : 0);
        return MarketHandlers.ok(result);
    }

    /**
     * The reply of an {@code apiArd} route, or null when the route is not served here.
     */
    StubReply apiArd(String d, Map<String, String> params) {
        if (!"getSoftHistoryList".equals(d)) {
            return null;
        }
        String softId = params.get("softId");
        JsonObject app = data.findById(MarketHandlers.toInt(softId, 0));
        JsonArray versions = detail.getAsJsonObject("history").getAsJsonArray(softId);
        JsonArray list = new JsonArray();
        for (JsonElement element : app == null || versions == null ? new JsonArray() : versions) {
            JsonObject version = app.deepCopy();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                version.add(field.getKey(), field.getValue());
            }
            version.addProperty("url", "http://download.example/apk/" + app.get("packageName").getAsString()
                    + "_" + version.get("versionCode").getAsString() + ".apk");
            list.add(version);
        }
        return MarketHandlers.ok(list);
    }

    /**
     * The n-th stored post as a comment of the list, dated now.
     */
    private static JsonObject posted(Map<String, String> post, int n) {
        JsonObject comment = new JsonObject();
        comment.addProperty("sid", n);
        comment.addProperty("name", post.get("uname"));
        comment.addProperty("uname", post.get("uname"));
        comment.addProperty("avatar", "");
        comment.addProperty("comment", post.get("comment"));
        comment.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        comment.addProperty("type", MarketHandlers.toInt(post.get("mark"), 1));
        comment.addProperty("isTop", 0);
        return comment;
    }
}
