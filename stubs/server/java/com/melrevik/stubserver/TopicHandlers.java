/*
 * Stand-in of the app's servers for the start command and tests: the topics (topics.json) and
 * the pages web topics load. Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Answers {@code c=apiArd&d=getTopicInfo}: the topic of the {@code topicId} parameter with the
 * catalogue apps its chapters name, or code 404 for an unknown topic; and serves the pages of
 * web topics, {@code /topic/<name>.html} on {@code appstore.example}.
 */
final class TopicHandlers {
    private final StubData data;
    private final JsonArray topics;

    TopicHandlers(StubData data) {
        this.data = data;
        topics = StubData.load("topics.json").getAsJsonArray("topics");
    }

    /**
     * The reply of an {@code apiArd} route, or null when this handler does not serve it.
     */
    StubReply apiArd(String d, Map<String, String> params) {
        if (!"getTopicInfo".equals(d)) {
            return null;
        }
        int topicId = MarketHandlers.toInt(params.get("topicId"), -1);
        for (JsonElement element : topics) {
            if (element.getAsJsonObject().get("topicId").getAsInt() == topicId) {
                return MarketHandlers.ok(withApps(element.getAsJsonObject().deepCopy()));
            }
        }
        return MarketHandlers.envelope(404, "topic not found", JsonNull.INSTANCE);
    }

    /**
     * The web topic page of the path, or null when the path is not one.
     */
    StubReply page(String path) {
        if (!path.startsWith("/topic/") || !path.endsWith(".html") || path.indexOf('/', 7) >= 0) {
            return null;
        }
        byte[] page = StubData.resource("topic/" + path.substring("/topic/".length()));
        return page == null ? null : new StubReply(200, "text/html; charset=utf-8", page);
    }

    /**
     * Replaces each chapter's list of sids by those catalogue apps, in that order.
     */
    private JsonObject withApps(JsonObject topic) {
        JsonArray chapters = topic.getAsJsonArray("chapter");
        for (int i = 0; chapters != null && i < chapters.size(); i++) {
            JsonObject chapter = chapters.get(i).getAsJsonObject();
            JsonArray apps = new JsonArray();
            for (JsonElement sid : chapter.getAsJsonArray("soft")) {
                JsonObject app = data.findById(sid.getAsInt());
                if (app != null) {
                    apps.add(app);
                }
            }
            chapter.add("soft", apps);
        }
        return topic;
    }
}
