/*
 * Stand-in of the app's servers for the start command and tests: the routes of web pages
 * (c=apiArd&d=getSoftInfoByUrl, the app of an address a page downloads). Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * {@code getSoftInfoByUrl} answers {@code {"report":"", "soft":[app]}} with the catalogue app whose
 * {@code url} is the {@code url} parameter, or code 404 when no catalogue app has that address.
 */
final class WebHandlers {
    private final StubData data;

    WebHandlers(StubData data) {
        this.data = data;
    }

    /**
     * The reply of an {@code apiArd} route, or null when the route is not this one.
     */
    StubReply apiArd(String d, Map<String, String> params) {
        if (!"getSoftInfoByUrl".equals(d)) {
            return null;
        }
        for (JsonObject app : data.apps()) {
            if (app.get("url").getAsString().equals(params.get("url"))) {
                JsonArray soft = new JsonArray();
                soft.add(app);
                JsonObject result = new JsonObject();
                result.addProperty("report", "");
                result.add("soft", soft);
                return MarketHandlers.ok(result);
            }
        }
        return MarketHandlers.envelope(404, "app not found", JsonNull.INSTANCE);
    }
}
