/*
 * Stand-in of the app's servers for the start command and tests: the "guess you like" apps of a
 * list row (c=apiArd&d=getGuessYouLike), from the catalogue. Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * {@code getGuessYouLike} answers {@code {"like":[apps], "recom":[apps]}} for the app named by
 * {@code softId} (else {@code packageName}): {@code like} holds the catalogue apps of its category
 * or sharing one of its tags, {@code recom} the other apps, both in catalogue order, leaving out
 * the app itself and the packages of the comma-separated {@code packages} (the installed apps).
 */
final class GuessYouLikeHandlers {
    private final StubData data;

    GuessYouLikeHandlers(StubData data) {
        this.data = data;
    }

    /**
     * The reply of an {@code apiArd} route, or null when the route is not this one.
     */
    StubReply apiArd(String d, Map<String, String> params) {
        if (!"getGuessYouLike".equals(d)) {
            return null;
        }
        JsonObject source = data.findById(MarketHandlers.toInt(params.get("softId"), 0));
        if (source == null) {
            source = data.findByPackage(params.get("packageName"));
        }
        String packages = params.get("packages");
        Set<String> left = new HashSet<>(Arrays.asList((packages == null ? "" : packages).split(",")));
        JsonArray like = new JsonArray();
        JsonArray recom = new JsonArray();
        for (JsonObject app : data.apps()) {
            String packageName = app.get("packageName").getAsString();
            if (left.contains(packageName) || source != null
                    && packageName.equals(source.get("packageName").getAsString())) {
                continue;
            }
            (source != null && isAlike(source, app) ? like : recom).add(app);
        }
        JsonObject result = new JsonObject();
        result.add("like", like);
        result.add("recom", recom);
        return MarketHandlers.ok(result);
    }

    /**
     * Same category, or one tag in common.
     */
    private static boolean isAlike(JsonObject source, JsonObject app) {
        if (source.get("cateId").getAsString().equals(app.get("cateId").getAsString())) {
            return true;
        }
        Set<String> tags = tagNames(source);
        tags.retainAll(tagNames(app));
        return !tags.isEmpty();
    }

    private static Set<String> tagNames(JsonObject app) {
        Set<String> names = new HashSet<>();
        JsonArray tags = app.getAsJsonArray("tagList");
        if (tags != null) {
            for (JsonElement tag : tags) {
                names.add(tag.getAsJsonObject().get("tagName").getAsString());
            }
        }
        return names;
    }
}
